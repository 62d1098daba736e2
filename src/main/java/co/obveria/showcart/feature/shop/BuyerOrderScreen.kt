/*
 * Shows one of the buyer's orders and runs its actions. The order is found by loading all of the
 * buyer's orders and picking the one with orderId. The order, cancelling and busy states are kept
 * as MutableState objects and passed whole to cancelOrder, markOrderReceived and
 * BuyerOrderActions, not as plain values. busy is shared by the receive and cancel buttons, so
 * neither can be tapped while either one runs.
 */
package co.obveria.showcart.feature.shop

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.launch

/**
 * The first reason is the default; the panel shows the first two on one row of pills and the rest
 * on a second row.
 */
private val CANCEL_REASONS = listOf("Changed my mind", "Found it cheaper", "Ordered by mistake", "Taking too long")

/**
 * One of the buyer's orders: the item and seller, its progress, the money, where it ships, the
 * tracking, and what can be done now (pay, mark received, cancel, return, review, message, buy
 * again, share the receipt). Every change calls [onSync] so the app's own order rows follow.
 */
@Composable
fun BuyerOrderScreen(
    api: ShowCartApi?,
    authToken: String?,
    orderId: String,
    onBack: () -> Unit,
    onPay: (String) -> Unit,
    onOpenListing: (String) -> Unit,
    onOpenStore: (String) -> Unit,
    onMessageSeller: (String, String) -> Unit,
    onRequestReturn: (String) -> Unit,
    onWriteReview: (String) -> Unit,
    onSync: () -> Unit,
    markReceived: suspend (String) -> String?,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Stays null before the load and when no order matches orderId; in the second case problem
    // says why.
    val order = remember { mutableStateOf<ApiOrder?>(null) }
    val cancelling = remember { mutableStateOf(false) }
    // Set to true as a button is tapped, before its coroutine starts, which disables both action
    // buttons at once.
    val busy = remember { mutableStateOf(false) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Kept while the cancel panel is closed and opened again, so a reason picked earlier is still
    // selected.
    var reason by remember { mutableStateOf(CANCEL_REASONS.first()) }
    // Reruns when the api, token or orderId changes, and does nothing until both api and token
    // exist.
    LaunchedEffect(api, authToken, orderId) {
        val client = api ?: return@LaunchedEffect
        val auth = authToken ?: return@LaunchedEffect
        when (val r = client.myOrders(auth)) {
            is ApiResult.Ok -> {
                // There is no per-order fetch; the order is searched for in the full list of the
                // buyer's orders.
                order.value = r.value.firstOrNull { it.id == orderId }
                if (order.value == null) problem = "This order isn't on your account."
            }
            is ApiResult.Failed -> problem = r.message
        }
    }
    val share = remember(context) {
        { text: String ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            context.startActivity(Intent.createChooser(send, "Share receipt").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
    ShopPage("Order $orderId", onBack, toast) {
        val o = order.value
        // With no order yet, shows the problem or the offline text if there is one, and the
        // loading indicator otherwise.
        if (api == null || o == null) {
            if (problem != null || api == null) ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            else Loading()
            return@ShopPage
        }
        // An order is only loaded when there is a token, so it is normally present here; orEmpty
        // hands the helpers a non-null String.
        val auth = authToken.orEmpty()
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            item { OrderSellerRow(o, onOpenStore) }
            item {
                Overline("Status")
                ThemedText(statusText(o), ShowCartTheme.type.headline)
                KeyValue("Placed", dateText(o.placedAt))
                // A time of 0 means that step has not happened, so each row shows only when its
                // time is positive.
                if (o.paidAt > 0) KeyValue("Paid", dateText(o.paidAt))
                if (o.shippedAt > 0) KeyValue("Shipped", dateText(o.shippedAt))
                if (o.deliveredAt > 0) KeyValue("Delivered", dateText(o.deliveredAt))
                if (o.cancelledAt > 0) KeyValue("Cancelled", dateText(o.cancelledAt) + if (o.cancelReason.isNotBlank()) " · ${o.cancelReason}" else "")
                // Shown only while a return exists (returnStatus other than "None") and the seller
                // left a note.
                if (o.returnStatus != "None" && o.returnNote.isNotBlank()) KeyValue("Seller's note", o.returnNote)
            }
            item {
                Overline("Payment")
                KeyValue("Item", money(o.itemMinor))
                KeyValue("Shipping", money(o.shippingMinor))
                if (o.discountMinor > 0) KeyValue("Coupon ${o.couponCode}", "\u2212" + money(o.discountMinor), color = ShowCartTheme.color.statusSuccess)
                Divider()
                KeyValue("Total", money(o.totalMinor), bold = true)
            }
            o.shipTo?.let { to -> item { Overline("Ships to"); ThemedText("${to.name}\n${to.oneLine}", ShowCartTheme.type.body) } }
            if (o.tracking.isNotBlank()) item { BuyerOrderScreenTrackingContent(clipboard, o, toast) }
            item {
                Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (o.awaitingPayment) PrimaryButton("Pay ${money(o.totalMinor)}", { onPay(o.id) }, Modifier.fillMaxWidth())
                    // Offered only for an order that has shipped and that the buyer has not yet
                    // confirmed.
                    if (o.shipped && !o.receivedByBuyer) {
                        PrimaryButton("Mark as received", {
                            busy.value = true
                            scope.launch { markOrderReceived(markReceived, o, onSync, toast, busy) }
                        }, Modifier.fillMaxWidth(), enabled = !busy.value)
                    }
                    // The cancelling flag is passed to BuyerOrderActions, and it opens this panel.
                    if (cancelling.value) {
                        Overline("Why are you cancelling?")
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            CANCEL_REASONS.take(2).forEach { r -> Pill(r, r == reason) { reason = r } }
                        }
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            CANCEL_REASONS.drop(2).forEach { r -> Pill(r, r == reason) { reason = r } }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            SecondaryButton("Keep it", { cancelling.value = false }, Modifier.weight(1f))
                            PrimaryButton("Cancel order", {
                                busy.value = true
                                // The reason selected at the moment of the tap is the one sent.
                                scope.launch { cancelOrder(api, auth, o, reason, onSync, toast, order, cancelling, busy) }
                            }, Modifier.weight(1f), enabled = !busy.value)
                        }
                    }
                }
            }
            item {
                Column(Modifier.padding(top = 8.dp)) {
                    // BuyerOrderActions returns a composable function, and the trailing () calls
                    // it here.
                    BuyerOrderActions(o, onMessageSeller, onRequestReturn, onWriteReview, onOpenListing, share, cancelling)()
                }
            }
        }
    }
}
