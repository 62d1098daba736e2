package co.obveria.showcart.rewards

import co.obveria.showcart.auction.Money

object Rewards {

    /** Derive the state that drives a coupon card, from raw facts about the wallet. */
    fun stateOf(
        coupon: Coupon,
        now: Long,
        hasPaymentMethod: Boolean,
        hasAddress: Boolean,
    ): CouponState = when {
        // Order matters. Expiry outranks every other fact and is inclusive at expiresAt, so an
        // applied coupon reads Expired from that instant.
        now >= coupon.expiresAt -> CouponState.Expired
        coupon.redeemedThisWeek -> CouponState.RedeemedThisWeek
        // The wallet checks come before applied, so an applied coupon without a payment method
        // reads NeedsPaymentMethod and drops out of balance.
        !hasPaymentMethod -> CouponState.NeedsPaymentMethod
        !hasAddress -> CouponState.NeedsAddress
        coupon.applied -> CouponState.Applied
        else -> CouponState.Available
    }

    /** Sum of credits the buyer can actually spend — expired, spent, or locked excluded. */
    fun balance(coupons: List<Coupon>, now: Long, hasPaymentMethod: Boolean, hasAddress: Boolean): Money =
        coupons
            .filter { stateOf(it, now, hasPaymentMethod, hasAddress).usable }
            .fold(Money.ZERO) { acc, coupon -> acc + coupon.amount }

    /**
     * Render milliseconds remaining as `Xh:MMm:SSs`.
     *
     * Days are folded into hours rather than rendered as a unit part, so a multi-day
     * window reads `72h:00m:00s`. Negative input is treated as zero so an expired
     * coupon cannot show a negative count.
     */
    fun countdown(millisRemaining: Long): String {
        // Sub-second remainders are dropped. 90,061,000 ms gives 90,061 s, which renders as
        // 25h:01m:01s.
        val total = millisRemaining.coerceAtLeast(0L) / 1_000
        val hours = total / 3_600
        val minutes = (total % 3_600) / 60
        val seconds = total % 60
        return "%dh:%02dm:%02ds".format(hours, minutes, seconds)
    }

    /**
     * Zero and negative day counts both read as expiring today.
     */
    fun expiryNotice(daysLeft: Int): String = when {
        daysLeft <= 0 -> "Credits expire today!"
        daysLeft == 1 -> "Credits expire in 1 day"
        else -> "Credits expire in $daysLeft days"
    }

    fun earned(referrals: List<Referral>): Money =
        referrals.filter { it.status == ReferralStatus.Complete }
            .fold(Money.ZERO) { acc, referral -> acc + referral.amount }

    fun pending(referrals: List<Referral>): Int =
        referrals.count { it.status == ReferralStatus.Pending }
}
