/*
 * Shows an order's item summary, then a tappable seller line that passes the seller handle to
 * onOpenSeller. The item subtitle joins an optional quantity prefix, the per-unit price and a
 * label for how the order was bought.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

import kotlin.ranges.coerceAtLeast

// item (thumb / title) + bare "Sold by X" link → the seller's page.
@Composable
internal fun OrderSellerRow(order: ApiOrder, onOpenSeller: (String) -> Unit) {
    val qty = if (order.quantity > 1) "${order.quantity} × " else ""
    // Divides the item total by quantity, floored at 1 so a zero quantity cannot divide by zero;
    // e.g. itemMinor 3000 with quantity 3 passes 1000 to money.
    val each = money(order.itemMinor / order.quantity.coerceAtLeast(1))
    // Any source besides these three, including unknown ones, is labelled as a live-auction win.
    val provenance = when (order.source) {
        "pinned" -> "Bought from a live show"
        "offer" -> "Your offer, accepted"
        "buy_now" -> "Bought from the shop"
        else -> "Won at live auction"
    }
    ItemRow(
        imageUrl = order.imageUrl,
        title = order.lotTitle,
        subtitle = "$qty$each · $provenance",
        seed = order.id.hashCode(),
        size = 72,
    )
    Row(
        Modifier.clickable(onClick = remember(onOpenSeller, order) { { onOpenSeller(order.sellerHandle) } }),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(order.sellerHandle, order.sellerAvatarUrl, size = 24)
        ThemedText("Sold by ${order.sellerName}", style = ShowCartTheme.type.caption, color = ShowCartTheme.color.contentLink)
    }
}
