/*
 * Lays out an order's money breakdown as AmountLine rows built from minor-unit amounts. The rows
 * are item, shipping, an optional coupon, the total, the payout and an optional refund, ending
 * with a fixed caption.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

@Composable
internal fun OrderMoneyLines(o: ApiOrder) {
    AmountLine("Item", Money(o.itemMinor), strong = false)
    AmountLine("Shipping", Money(o.shippingMinor), strong = false)
    // The coupon row appears only when there is a positive discount, and it shows the discount
    // negated, so 500 displays as Money(-500).
    if (o.discountMinor > 0) AmountLine("Coupon ${o.couponCode}", Money(-o.discountMinor), strong = false)
    // The total is the same either way; only the wording changes while payment is still awaited.
    AmountLine(if (o.status == "AwaitingPayment") "Buyer owes" else "Buyer paid", Money(o.totalMinor), strong = true)
    // Once any amount has been refunded, the payout shows as zero.
    AmountLine("You receive", Money(if (o.refundedMinor > 0) 0L else o.sellerPayoutMinor), strong = true)
    // This row and the zeroed payout both depend on refundedMinor > 0, so they always appear
    // together.
    if (o.refundedMinor > 0) AmountLine("Refunded to buyer", Money(o.refundedMinor), strong = false)
    ThemedText("After commission and card processing.", ShowCartTheme.type.caption,
        color = ShowCartTheme.color.contentTertiary)
}
