/*
 * Shows the user's purchases from an OrderBook as a header with a back tile, followed by either an
 * empty-state message or a lazily built list of tappable order rows. Each row shows the lot image,
 * title, seller handle, formatted total and a status pill. Tapping a row passes that order to
 * onOpen, and the back tile calls onBack. StatusPill turns each OrderStatus into a label and a
 * theme color.
 */
package co.obveria.showcart.feature.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.Order
import co.obveria.showcart.orders.OrderBook
import co.obveria.showcart.orders.OrderStatus

@Composable
fun PurchasesScreen(book: OrderBook, onOpen: (Order) -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The list is read from the book on every composition of this function, and its emptiness
    // decides which branch renders below.
    val orders = book.all()

    Column(
        modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Clipping before background and clickable gives both the fill and the touch ripple
            // the rounded 32dp shape.
            Box(
                Modifier.size(32.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                    .background(ShowCartTheme.color.surfacePanel).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) { ThemedText("‹", ShowCartTheme.type.title) }
            ThemedText("Purchases", ShowCartTheme.type.display2)
        }

        if (orders.isEmpty()) {
            ThemedText(
                "Nothing yet. Win a lot in a live show and it lands here.",
                ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary,
            )
            // This leaves the Column's content lambda early, so the header still shows but no
            // LazyColumn is emitted for an empty list.
            return@Column
        }

        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(bottom = 20.dp)) {
            // Keying by order id keeps each row's state tied to its order when the list changes;
            // LazyColumn throws if two orders share an id.
            items(orders, key = { it.id }) { order ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md))
                        .background(ShowCartTheme.color.surfacePanel)
                        .clickable { onOpen(order) }.padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The seed is the title's character count, so two orders whose titles have the
                    // same length pass the same seed.
                    RemoteImage(order.imageUrl, Modifier.size(64.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)), fallbackSeed = order.lotTitle.length)
                    // The weight gives this column whatever width the 64dp image and the pill
                    // leave, so long titles are cut at two lines instead of pushing the pill out.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        ThemedText(order.lotTitle, ShowCartTheme.type.captionStrong, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        ThemedText("@${order.sellerHandle}", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                        ThemedText("${order.total.format()} · total", ShowCartTheme.type.body)
                    }
                    StatusPill(order.status)
                }
            }
        }
    }
}

@Composable
internal fun StatusPill(status: OrderStatus) {
    // Because this when is used as an expression, it must cover every status, so a new OrderStatus
    // value without a branch stops compilation.
    val (label, tint) = when (status) {
        OrderStatus.PendingPayment -> "PAY NOW" to ShowCartTheme.color.liveIndicator
        OrderStatus.Paid -> "PAID" to ShowCartTheme.color.statusSuccess
        OrderStatus.Shipped -> "SHIPPED" to ShowCartTheme.color.actionPrimary
        // Delivered and Cancelled share a tint and differ only by their label.
        OrderStatus.Delivered -> "DELIVERED" to ShowCartTheme.color.contentTertiary
        OrderStatus.Cancelled -> "CANCELLED" to ShowCartTheme.color.contentTertiary
    }
    ThemedText(label, ShowCartTheme.type.label, color = tint)
}
