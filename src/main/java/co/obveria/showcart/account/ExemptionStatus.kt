package co.obveria.showcart.account

/**
 * Where an account's tax-exemption certificate stands.
 *
 * A state rather than a boolean, because "we will not charge you tax" and
 * "you asked and it is under review" are not the same thing.
 */
enum class ExemptionStatus(val label: String, val body: String) {
    NotApplied(
        label = "Not applied",
        body = "If you buy to resell, a valid exemption certificate stops sales tax being added to your purchases here.",
    ),
    /**
     * canApply excludes this state, so a second certificate isn't offered while one is being
     * reviewed.
     */
    UnderReview(
        label = "Under review",
        body = "We've got your certificate. Reviews take up to five business days, and tax is charged as normal until it's approved.",
    ),
    Approved(
        label = "Approved",
        body = "Sales tax is no longer added to your purchases in the states your certificate covers.",
    ),
    /**
     * Rejected and Expired, like NotApplied, count as canApply. Approved and UnderReview do not.
     */
    Rejected(
        label = "Not approved",
        body = "The certificate we received wasn't valid for the states you selected. You can submit another one.",
    ),
    Expired(
        label = "Expired",
        body = "Your certificate has passed its expiry date and tax is being charged again. Submit a current one to restore it.",
    ),
    /**
     * This semicolon ends the constant list before the members that follow.
     */
    ;

    /** Whether submitting a (new) certificate is a sensible next step. */
    val canApply: Boolean get() = this == NotApplied || this == Rejected || this == Expired
}
