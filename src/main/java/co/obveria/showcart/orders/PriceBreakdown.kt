package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * The full take for one order: what the buyer paid, what platform fees were deducted, and what
 * the seller keeps.
 */
data class PriceBreakdown(
    /** The item price. */
    val itemTotal: Money,
    /** Shipping cost. */
    val shipping: Money,
    /** Buyer-side fee. */
    val buyerProtection: Money,
    /** What the buyer paid. */
    val buyerTotal: Money,
    /** The platform's cut. */
    val commission: Money,
    /** Payout-side processing fee. */
    val processing: Money,
    /** The seller's final take. */
    val sellerPayout: Money,
)
