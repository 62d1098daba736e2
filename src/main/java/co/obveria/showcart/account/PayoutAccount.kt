package co.obveria.showcart.account

/** A place to send a seller's proceeds. Shown by rail and last four only. */
data class PayoutAccount(
    val id: String,
    val rail: PayoutRail,
    val last4: String,
    val holderName: String,
    val isDefault: Boolean = false,
    val verified: Boolean = false,
) {
    /**
     * Only the rail label and last four appear. holderName is never shown.
     */
    val display: String get() = "${rail.label} ···· $last4"
}
