package co.obveria.showcart.seller

/**
 * The kind of content a step renders.
 */
enum class StepKind {
    /**
     * Adding a kind breaks every exhaustive when over StepKind until that kind is handled.
     */
    Info,
    SingleChoice,
    MultiChoice,
    MultiChoiceDetail,
    Text,
    Phone,
    Code,
    Address,
    Payout,
    Identity,
    Consent,
    Notifications,
    Terminal,
}
