package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId

/**
 * Shipping, payment, tracking, carrier and cancel-reason fields are optional; the string ones
 * default to empty rather than null.
 */
data class Order(
    val id: OrderId,
    val showId: ShowId,
    val lotTitle: String,
    val sellerHandle: String,
    /** Who bought it. */
    val buyer: UserId,
    val breakdown: PriceBreakdown,
    val status: OrderStatus,
    val placedAt: Long,
    val shipTo: Address?,
    val paidWith: PaymentMethod?,
    /** Discount, if any. [Money.ZERO] otherwise. */
    val discount: Money = Money.ZERO,
    val tracking: String = "",
    /** Shipping carrier. */
    val carrier: String = "",
    val cancelReason: String = "",
    val imageUrl: String = "",
) {
    /**
     * This is the total before the discount. For example, a total of 500 with a discount of 700
     * gives [charged] 0.
     */
    val total: Money get() = breakdown.buyerTotal

    /** The total after the discount, never below zero. */
    val charged: Money get() = Money((total.minor - discount.minor).coerceAtLeast(0L))
}
