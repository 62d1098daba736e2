package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * The platform's fee schedule.
 *
 * @property commissionBps Platform commission, in basis points (800 = 8.0%).
 * @property processingBps Card-processing rate in basis points (290 = 2.9%).
 * @property processingFixed Card-processing flat fee.
 * @property buyerProtectionBps Optional buyer-protection percentage in basis
 *   points. Defaults to zero.
 * @property buyerProtectionFixed Optional buyer-protection flat fee.
 * @property defaultShipping Default shipping estimate.
 */
data class FeeSchedule(
    val commissionBps: Int = 800,
    val processingBps: Int = 290,
    val processingFixed: Money = Money(30),
    val buyerProtectionBps: Int = 0,
    val buyerProtectionFixed: Money = Money.ZERO,
    val defaultShipping: Money = Money.dollars(6),
) {
    /** The commission as a percent to show, fraction kept: 800 reads "8", 850 reads "8.5". */
    val commissionPercent: String get() = (commissionBps / 100.0).toString().removeSuffix(".0")

    companion object {
        /**
         * All defaults: 8% commission, 2.9% plus 30 cents processing, no buyer-protection charge,
         * and 6 dollars estimated shipping.
         */
        val Default = FeeSchedule()
    }
}
