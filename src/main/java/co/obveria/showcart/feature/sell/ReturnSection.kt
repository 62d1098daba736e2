/*
 * Renders the seller's view of a buyer's return on an order: a status tag, the stated reason,
 * optional details and proof thumbnails, and a caption summing up the outcome. While the return is
 * still Requested and both a token and an API client are present, it adds approve and decline
 * controls. All UI mode and results live in MutableState holders owned by the caller. declining
 * switches between two button rows, declineNote holds the seller's text, and both actions pass the
 * caller's scope and state holders to act along with a block that makes the request.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.resolveReturn

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ReturnSection(
    order: ApiOrder,
    token: String?,
    api: ShowCartApi?,
    declining: MutableState<Boolean>,
    declineNote: MutableState<String>,
    scope: CoroutineScope,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
    orderState: MutableState<ApiOrder?>,
    enteringTracking: MutableState<Boolean>,
    cancelling: MutableState<Boolean>,
) {
    // Any status other than Requested or Approved, including an unexpected value, gets the
    // declined label and the danger color.
    Tag(
        when (order.returnStatus) {
            "Requested" -> "Return requested"
            "Approved" -> "Refunded"
            else -> "Return declined"
        },
        when (order.returnStatus) {
            "Requested" -> ShowCartTheme.color.statusWarning
            "Approved" -> ShowCartTheme.color.statusSuccess
            else -> ShowCartTheme.color.statusDanger
        },
    )
    ThemedText("Reason: ${order.returnReason}", ShowCartTheme.type.headline)
    // The details line is skipped when the buyer left it blank or only whitespace.
    if (order.returnDetails.isNotBlank()) {
        ThemedText(order.returnDetails, ShowCartTheme.type.body)
    }
    if (order.returnImages.isNotEmpty()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each proof image is keyed by the hash of its URL.
            order.returnImages.forEach { url ->
                Thumb(url, url.hashCode(), 64)
            }
        }
    }
    // The amount depends on the status: a pending request quotes the full order total
    // (totalMinor), while an approved one quotes refundedMinor. Every other status quotes the
    // seller's note.
    ThemedText(
        when (order.returnStatus) {
            "Requested" ->
                "Asked ${whenText(order.returnRequestedAt)}. Approve to refund " +
                    "${Money(order.totalMinor).format()} and restock it."
            "Approved" ->
                "Approved ${whenText(order.returnResolvedAt)} — " +
                    "${Money(order.refundedMinor).format()} refunded."
            else -> "Declined ${whenText(order.returnResolvedAt)}: “${order.returnNote}”"
        },
        ShowCartTheme.type.caption,
        color = ShowCartTheme.color.contentSecondary,
    )
    // Without a token or API client, a pending return is shown read-only with no buttons.
    if (order.returnStatus == "Requested" && token != null && api != null) {
        if (declining.value) {
            EditorField(
                label = "Why not? The buyer will see this.",
                value = declineNote.value,
                onValueChange = { declineNote.value = it.take(300) },
                placeholder = "It matches the listing photos",
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton("Back", { declining.value = false }, Modifier.weight(1f))
                SecondaryButton("Decline return", {
                    // A note of only spaces counts as blank, so it sets the error and sends no
                    // request. Any other note is trimmed before it is sent.
                    if (declineNote.value.isBlank()) {
                        error.value = "Tell the buyer why."
                    } else {
                        act(scope, busy, error, orderState, enteringTracking, cancelling, declining) {
                            api.resolveReturn(token, order.id, approve = false, note = declineNote.value.trim())
                        }
                    }
                }, Modifier.weight(1f))
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                PrimaryButton(
                    if (busy.value) "Working…" else "Approve refund",
                    {
                        act(scope, busy, error, orderState, enteringTracking, cancelling, declining) {
                            acceptOrder(api, token, order)
                        }
                    },
                    Modifier.weight(1f),
                )
                // This only opens the note editor; nothing is sent until "Decline return".
                SecondaryButton("Decline", { declining.value = true }, Modifier.weight(1f))
            }
        }
    }
}
