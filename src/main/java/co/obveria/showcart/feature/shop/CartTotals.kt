/*
 * Renders a receipt for a server quote as label-and-amount rows, with an optional coupon row and a
 * bold total.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.runtime.Composable
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.network.ApiQuote

/**
 * Receipt breakdown of a server quote.
 */
@Composable
fun CartTotals(q: ApiQuote) {
    // Counts units, not lines: quantities 3 and 1 give "Items (4)".
    val itemCount = q.lines.sumOf { it.quantity }
    KeyValue("Items ($itemCount)", money(q.subtotalMinor))
    KeyValue("Shipping", money(q.shippingMinor))
    // Shown only for a positive discount, prefixed with a minus sign.
    if (q.discountMinor > 0L) KeyValue("Coupon", "\u2212" + money(q.discountMinor), color = ShowCartTheme.color.statusSuccess)
    Divider()
    // Uses the server's total as given, without adding the rows above.
    KeyValue("Order total", money(q.totalMinor), bold = true)
}
