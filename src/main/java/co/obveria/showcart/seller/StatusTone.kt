package co.obveria.showcart.seller

/**
 * How loudly a status should read, so the top screen can decide its chrome
 * without inspecting the status type itself.
 */
enum class StatusTone {
    /** There is something concrete for the seller to do. Carries a button. */
    Positive,

    /** Nothing to do but wait. */
    Waiting,

    /** The seller has to act (supply ID again, ask a guardian). */
    Action,

    /** A dead end. The only out is support. */
    Blocked,
}
