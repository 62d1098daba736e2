/*
 * Renders one order as a tappable row: a square thumbnail, the lot title and seller handle, and
 * the charged amount above a status pill. A tap anywhere on the row hands the same order back
 * through onOpen.
 */
package co.obveria.showcart.feature.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.stageBrush
import co.obveria.showcart.orders.Order

@Composable
internal fun PurchaseRow(order: Order, onOpen: (Order) -> Unit) {
    // Clickable comes before padding, so the 14.dp inset is also part of the tap area.
    Row(
        Modifier.clickable { onOpen(order) }.padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // There is no image; the fill comes from passing the title's length to stageBrush.
        Box(
            Modifier.size(52.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                .background(stageBrush(order.lotTitle.length)),
        )
        // Weight 1f gives this column the leftover width, so the price column keeps its natural
        // size.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            ThemedText(order.lotTitle, style = ShowCartTheme.type.headline, maxLines = 1)
            // The "@" is added here, not stored in sellerHandle.
            ThemedText("@${order.sellerHandle}", style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary)
        }
        // Price and pill line up on the row's right edge.
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
            ThemedText(order.charged.format(), style = ShowCartTheme.type.numeric)
            StatusPill(order.status)
        }
    }
}
