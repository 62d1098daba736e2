/*
 * Builds the plain-text receipt for one order, one fact per line, with the shared money and
 * dateText formatters.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

/** The order as plain text for sharing: what, from whom, the money and where it ships. */
internal fun receipt(order: ApiOrder): String = buildString {
    appendLine("ShowCart order ${order.id} · ${dateText(order.placedAt)}")
    appendLine(if (order.quantity > 1) "${order.quantity} × ${order.lotTitle}" else order.lotTitle)
    // Falls back to the seller's handle when the name is blank.
    appendLine("Sold by ${order.sellerName.ifBlank { order.sellerHandle }}")
    appendLine("Item ${money(order.itemMinor)}")
    appendLine("Shipping ${money(order.shippingMinor)}")
    if (order.discountMinor > 0) appendLine("Coupon ${order.couponCode} \u2212${money(order.discountMinor)}")
    appendLine("Total ${money(order.totalMinor)}")
    // append, not appendLine, so the optional lines after it add their own leading newline and the
    // text never ends in one.
    append("Status ${order.status}")
    order.shipTo?.let { append("\nShips to ${it.name}, ${it.oneLine}") }
    if (order.tracking.isNotBlank()) append("\nTracking ${order.carrier} ${order.tracking}".trimEnd())
}
