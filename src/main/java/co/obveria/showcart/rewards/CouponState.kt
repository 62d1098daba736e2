package co.obveria.showcart.rewards

/** Where a coupon sits in its lifecycle. Drawn as the card's badge. */
enum class CouponState {
    Expired,
    RedeemedThisWeek,
    NeedsPaymentMethod,
    NeedsAddress,
    /**
     * Only Available and Applied count as usable, and so toward balance.
     */
    Available,
    Applied;

    /** A state whose credit is currently spendable. */
    val usable: Boolean get() = this == Available || this == Applied
}
