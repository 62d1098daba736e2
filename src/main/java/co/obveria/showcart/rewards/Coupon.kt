package co.obveria.showcart.rewards

import co.obveria.showcart.auction.Money

/** A credit in the buyer's wallet. */
data class Coupon(
    val code: String,
    val amount: Money,
    /** Minimum pre-discount spend for the coupon to apply. */
    val minSpend: Money = Money.ZERO,
    /** Epoch millis. */
    val expiresAt: Long,
    val redeemedThisWeek: Boolean = false,
    val applied: Boolean = false,
    val refills: Boolean = false,
)
