package co.obveria.showcart.network

/** A discount code. */
data class ApiCoupon(
    val code: String,
    val percentOff: Int,
    val amountOffMinor: Long,
    val maxRedemptions: Int,
    val redeemed: Int,
    val active: Boolean,
    /** Human-readable summary of the discount. */
    val label: String,
)
