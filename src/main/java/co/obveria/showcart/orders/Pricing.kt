package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * Fee engine. Shipping is quoted separately and passed in; buyer and seller prices are
 * derived from the same hammer price but never share a total.
 */
object Pricing {

    /**
     * Shipping and buyer protection go into the buyer total only. The seller payout is the hammer
     * price minus commission and processing.
     */
    fun quote(
        hammerPrice: Money,
        shipping: Money? = null,
        schedule: FeeSchedule = FeeSchedule.Default,
    ): PriceBreakdown {
        // An explicit shipping amount, including zero, overrides the schedule default. Only null
        // falls back to it.
        val ship = shipping ?: schedule.defaultShipping

        // A zeroed buyer-protection schedule waives the charge entirely.
        val protection = if (
            schedule.buyerProtectionBps == 0 && schedule.buyerProtectionFixed == Money.ZERO
        ) {
            Money.ZERO
        } else {
            hammerPrice.bps(schedule.buyerProtectionBps) + schedule.buyerProtectionFixed
        }

        val buyerTotal = hammerPrice + ship + protection

        val commission = hammerPrice.bps(schedule.commissionBps)
        val processing = hammerPrice.bps(schedule.processingBps) + schedule.processingFixed
        val sellerPayout = hammerPrice - commission - processing

        return PriceBreakdown(
            itemTotal = hammerPrice,
            shipping = ship,
            buyerProtection = protection,
            buyerTotal = buyerTotal,
            commission = commission,
            processing = processing,
            sellerPayout = sellerPayout,
        )
    }
}

/**
 * Apply a basis-point rate to an amount, rounding half away from zero rather than
 * truncating. Done entirely in [Money]'s integer units.
 */
fun Money.bps(basisPoints: Int): Money {
    // Integer division truncates toward zero, so adding or subtracting 5,000 first rounds halves
    // away from zero. With value 1 at 5,000 bps, 0.5 becomes 1 and -0.5 becomes -1.
    val numerator = basisPoints * minor
    return if (numerator >= 0) Money((numerator + 5_000) / 10_000)
    else Money((numerator - 5_000) / 10_000)
}
