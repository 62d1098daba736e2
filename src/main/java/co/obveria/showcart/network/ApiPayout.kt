package co.obveria.showcart.network

/** A payout destination. */
data class ApiPayout(
    val method: String = "bank",
    val holderName: String = "",
    val bankName: String = "",
    val last4: String = "",
    val routing: String = "",
    val upiId: String = "",
    val updatedAt: Long = 0,
    val display: String = "",
) {
    /** Whether a destination has been saved yet. */
    val isSet: Boolean get() = holderName.isNotBlank()
}
