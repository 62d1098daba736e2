package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * A buyer's payment option — a card, or a wallet/provider (Google Pay, PayPal, Venmo, Pay Later).
 *
 * [availableFor] is true when the total reaches [minimum].
 */
data class PaymentMethod(
    val id: String,
    val kind: PaymentKind,
    /** Primary line. */
    val label: String,
    /** Secondary line, or empty. */
    val detail: String = "",
    val minimum: Money = Money.ZERO,
) {
    /**
     * A whitespace-only detail counts as absent, so no trailing space is shown.
     */
    val display: String get() = if (detail.isBlank()) label else "$label $detail"
    /**
     * The minimum is inclusive: a total exactly equal to [minimum] qualifies.
     */
    fun availableFor(total: Money): Boolean = total >= minimum
}
