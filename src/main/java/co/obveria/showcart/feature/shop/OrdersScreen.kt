/*
 * Shows the buyer's orders sorted by NewestOrderFirst, with filter pills labelled by count and
 * actions on each order. One fetch runs for each api and token pair and needs both. The body then
 * picks sign-in, error, loading, empty or list, checking the gated sign-in case first. statusText
 * and statusColor turn each order's flags into the caption and its colour, and the click handlers
 * are built for each order from the callbacks passed in.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

/**
 * The buyer's orders from the server, newest first, with status filters. An order awaiting payment
 * offers Pay; a shipped or delivered one without a review offers one; each can be bought again.
 * When [gated], a visitor without a session is asked to sign in instead of shown an empty list.
 */
@Composable
fun OrdersScreen(
    api: ShowCartApi?,
    token: String?,
    onBack: () -> Unit,
    onOpenOrder: (String) -> Unit,
    onMarkPaid: (String) -> Unit,
    onWriteReview: (String) -> Unit,
    onOpenListing: (String) -> Unit,
    onBrowse: () -> Unit,
    gated: Boolean = false,
) {
    var orders by remember { mutableStateOf<List<ApiOrder>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Client-side only: the pills narrow the loaded list and never refetch.
    var filter by remember { mutableStateOf(OrderFilter.All) }
    LaunchedEffect(api, token) {
        val client = api ?: return@LaunchedEffect
        val auth = token ?: return@LaunchedEffect
        when (val r = client.myOrders(auth)) {
            is ApiResult.Ok -> orders = r.value.sortedWith(NewestOrderFirst())
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Purchases", onBack) {
        val list = orders
        when {
            // Placed ahead of the offline branch, so a signed-out visitor on a gated screen sees
            // the sign-in prompt even when api is null.
            gated && token == null -> Message("Sign in to see your orders.")
            api == null || (list == null && problem != null) -> Message(problem ?: "The shop is offline.")
            list == null -> Loading()
            list.isEmpty() -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemedText("No orders yet.", ShowCartTheme.type.headline)
                ThemedText("What you buy in shows and in the shop lands here.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                PrimaryButton("Start shopping", onBrowse, Modifier.fillMaxWidth())
            }
            else -> Column {
                Row(Modifier.padding(horizontal = 16.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Counts are computed against the full list for each filter. All always gets a
                    // pill; the others appear only when they match at least one order. With 5
                    // orders of which 2 match a filter, that pill reads its label followed by
                    // "(2)".
                    OrderFilter.entries.forEach { f ->
                        val n = list.count(f.test)
                        if (f == OrderFilter.All || n > 0) Pill("${f.label} ($n)", f == filter) { filter = f }
                    }
                }
                val shown = list.filter(filter.test)
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Covers a selected filter that matches nothing, so the list still shows a
                    // line instead of staying blank.
                    if (shown.isEmpty()) item { Message("No ${filter.label.lowercase()} orders.") }
                    // Keyed by order id; each order must appear only once.
                    items(shown, key = { it.id }) { order ->
                        Column(
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md))
                                .background(ShowCartTheme.color.surfacePanel)
                                .clickable(onClick = OpenOrderClick(onOpenOrder, order)).padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            OrderItemRow(order)()
                            // The caption joins the worded status with the total, formatted from
                            // minor units by money.
                            ThemedText("${statusText(order)} · ${money(order.totalMinor)}", ShowCartTheme.type.captionStrong, color = statusColor(order))
                            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                if (order.awaitingPayment) LinkText("Pay now", action = PayClick(onMarkPaid, order))
                                // A review is offered only when canReview holds, no rating exists
                                // yet (0) and returnStatus is exactly "None".
                                if (order.canReview && order.rating == 0 && order.returnStatus == "None") LinkText("Write a review", action = ReviewClick(onWriteReview, order))
                                if (order.itemId.isNotBlank()) LinkText("Buy again", action = OpenItemClick(onOpenListing, order))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared grey body text for the screen's message states.
 */
@Composable
private fun Message(text: String) {
    ThemedText(text, ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
}

/** The order's state in words; a return in progress speaks over the shipping state. */
internal fun statusText(order: ApiOrder): String = when {
    // Return states are tested before shipping states, so a delivered order with returnStatus
    // "Requested" reads "Return requested". Any other returnStatus falls through to the shipping
    // flags.
    order.returnStatus == "Requested" -> "Return requested"
    // An approved return shows the refunded amount only when refunded is set, as "Returned · "
    // followed by money(refundedMinor).
    order.returnStatus == "Approved" -> if (order.refunded) "Returned · ${money(order.refundedMinor)} refunded" else "Return approved"
    order.returnStatus == "Declined" -> "Return declined"
    // The shipping flags are tested in this order and the first true one wins; if none hold, the
    // server's status string is shown as it is.
    order.awaitingPayment -> "Awaiting payment"
    order.paid -> "Paid · preparing to ship"
    order.shipped -> "Shipped"
    order.delivered -> "Delivered"
    order.cancelled -> if (order.refunded) "Cancelled · ${money(order.refundedMinor)} refunded" else "Cancelled"
    else -> order.status
}

@Composable
private fun statusColor(order: ApiOrder) = when {
    order.awaitingPayment -> ShowCartTheme.color.liveIndicator
    order.cancelled -> ShowCartTheme.color.contentTertiary
    order.delivered -> ShowCartTheme.color.statusSuccess
    else -> ShowCartTheme.color.contentPrimary
}
