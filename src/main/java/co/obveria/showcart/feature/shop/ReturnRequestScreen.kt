/*
 * Collects a return request for one order: a reason from fixed pills, free text and uploaded
 * photos, then sends them with requestReturn. The order is looked up only to show its item row,
 * and the form works without it. Photos are uploaded as they are picked and only the values the
 * upload returns are kept, so the request carries those values rather than image bytes. sending
 * disables the button while the request is in flight.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.design.rememberPhotoPicker
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.requestReturn
import kotlinx.coroutines.launch

/**
 * Each label is both the pill text and the reason string sent to the server; chunked(2) lays these
 * five out as rows of 2, 2 and 1.
 */
private val RETURN_REASONS = listOf("Not as described", "Arrived damaged", "Wrong item", "Missing parts", "Changed my mind")

/** Asks the seller to take an order back: a reason, what happened, and photos if they help. */
@Composable
fun ReturnRequestScreen(
    api: ShowCartApi?,
    authToken: String?,
    orderId: String,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    // Stays null if the lookup fails or no order has this orderId, and the item row is then
    // omitted.
    var order by remember { mutableStateOf<ApiOrder?>(null) }
    // Empty until a pill is tapped; the send button stays disabled while it is empty.
    var reason by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }
    var photos by remember { mutableStateOf<List<String>>(emptyList()) }
    var sending by remember { mutableStateOf(false) }
    LaunchedEffect(api, authToken, orderId) {
        val client = api ?: return@LaunchedEffect
        // Fetches all of the user's orders and keeps the one matching orderId; a failed call is
        // ignored.
        val auth = authToken ?: return@LaunchedEffect
        (client.myOrders(auth) as? ApiResult.Ok)?.let { r -> order = r.value.firstOrNull { it.id == orderId } }
    }
    // Each picked image is uploaded at once. Successes are appended in pick order with no limit;
    // failures go to the toast and add nothing.
    val pick = rememberPhotoPicker { bytes ->
        val client = api ?: return@rememberPhotoPicker
        scope.launch {
            when (val r = client.uploadImage(authToken.orEmpty(), bytes)) {
                is ApiResult.Ok -> photos = photos + r.value
                is ApiResult.Failed -> toast.show(r.message, true)
            }
        }
    }
    ShopPage("Return or refund", onBack, toast) {
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            order?.let { OrderItemRow(it)() }
            Overline("What's wrong?")
            RETURN_REASONS.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { row.forEach { r -> Pill(r, r == reason) { reason = r } } }
            }
            Overline("Tell the seller more")
            ShopField(details, { details = it }, "What happened, and what you'd like", Modifier.fillMaxWidth(), singleLine = false)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                photos.forEach { url -> RemoteImage(url, Modifier.size(56.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm))) }
            }
            LinkText(if (photos.isEmpty()) "Add photos" else "Add another photo", action = pick)
            PrimaryButton(if (sending) "Sending…" else "Send request", {
                val client = api ?: return@PrimaryButton
                // Set before the coroutine starts, so a second tap during the request finds the
                // button disabled. A null api returns before this line and leaves sending false.
                sending = true
                scope.launch {
                    // details is trimmed before sending; reason and the photo list are sent as
                    // they stand.
                    when (val r = client.requestReturn(authToken, orderId, reason, details.trim(), photos)) {
                        is ApiResult.Ok -> onDone()
                        is ApiResult.Failed -> toast.show(r.message, true)
                    }
                    // Reset after both outcomes, so a failed request can be retried.
                    sending = false
                }
            }, Modifier.fillMaxWidth(), enabled = reason.isNotEmpty() && !sending)
            ThemedText(
                "The seller answers within 3 days. A refund goes back to the card you paid with.",
                ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}
