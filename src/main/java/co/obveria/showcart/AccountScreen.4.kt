package co.obveria.showcart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.network.ApiBadges

// Lays out the account shortcut tiles in two columns and wires each tile to its destination.
@Composable
private fun ShoppingGrid(orders: Int, onPurchases: () -> Unit, onOpen: (Any) -> Unit) {
    val badges: ApiBadges = AppGraph.badges
    // Only exactly one order gets the singular label, so zero reads "0 orders". Cart and messages
    // show fixed text unless their count is above zero.
    val items = listOf(
        Triple(Glyph.Receipt, "Your orders", if (orders == 1) "1 order" else "$orders orders") to onPurchases,
        Triple(Glyph.Return, "Buy again", "Things you've bought") to { onOpen(BuyAgainRoute) },
        Triple(Glyph.Heart, "Saved", "Your wish list") to { onOpen(SavedRoute) },
        Triple(Glyph.People, "Following", "Sellers you follow") to { onOpen(FollowingRoute) },
        Triple(Glyph.Tag, "Offers", "Offers you've made") to { onOpen(OffersRoute) },
        Triple(Glyph.Star, "Your reviews", "Rate what you bought") to { onOpen(MyReviewsRoute) },
        Triple(Glyph.Cart, "Cart", if (badges.cart > 0) "${badges.cart} in your cart" else "Empty") to { onOpen(CartRoute) },
        Triple(Glyph.Message, "Messages", if (badges.messages > 0) "${badges.messages} unread" else "Ask a seller") to { onOpen(MessagesRoute) }
    )
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Tiles pair up in list order, so the eight entries give four full rows.
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Each tile is weighted 1f, so the two tiles in a row split its width equally; a
                // lone tile in a short last row would take the full width.
                row.forEach { (t, action) -> StatCard(t.first, t.second, t.third, action, Modifier.weight(1f)) }
            }
        }
    }
}
