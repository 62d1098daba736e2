/*
 * Shows a seller a single order and lets them move it through payment, shipping, cancellation and
 * delivery. The order is fetched once from the seller's order list and kept, with every flag and
 * draft, in remembered MutableStates. The action strip picks its buttons from the order's status.
 * Each button calls act, which sends one API request, swaps in the returned order and closes any
 * open form, so the strip then recomposes for the new status. ReturnSection gets the same state
 * objects, so its requests share the busy guard, the error notice and the shown order.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme.color
import co.obveria.showcart.design.ShowCartTheme.type
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val keepDp = 1.dp

/**
 * The seller's view of one order, with the actions its status still allows.
 */
@Composable
fun OrderDetailScreen(
    api: ShowCartApi?,
    token: String?,
    orderId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onMessageBuyer: (buyerId: String) -> Unit = {},
) {
    // act launches its requests in this scope, so a request still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // Some states are held as objects too, for act and ReturnSection, which take them.
    val orderState = remember { mutableStateOf<ApiOrder?>(null) }
    // Reads and writes through this delegate and through orderState touch the same state, so an
    // order set inside act shows up here.
    var order by orderState
    // Becomes true once the fetch has run, whether or not the order was found, which lets the body
    // tell "still loading" from "not found".
    var loaded by remember { mutableStateOf(false) }
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState

    // While true, the Paid strip shows the carrier and tracking form instead of its buttons; a
    // successful act sets it back to false.
    val enteringTrackingState = remember { mutableStateOf(false) }
    var enteringTracking by enteringTrackingState
    // The carrier and tracking drafts live only here and act does not clear them, so leaving and
    // reopening the form keeps what was typed.
    var carrier by remember { mutableStateOf("") }
    var tracking by remember { mutableStateOf("") }

    val cancellingState = remember { mutableStateOf(false) }
    var cancelling by cancellingState
    // One reason draft is shared by the cancel rows of the AwaitingPayment and Paid statuses.
    var reason by remember { mutableStateOf("") }
    // Only ReturnSection reads declining and declineNote, but act still resets declining on every
    // success.
    val decliningState = remember { mutableStateOf(false) }
    var declining by decliningState
    val declineNoteState = remember { mutableStateOf("") }
    var declineNote by declineNoteState

    // Keyed on orderId alone, so a new id refetches but a new token or api does not. It fetches
    // the seller's whole order list and keeps the entry with a matching id. For example, a list
    // [A, B] with orderId "B" gives B. A failed call, a null api or an id not in the list all give
    // null.
    LaunchedEffect(orderId) {
        val auth = token ?: return@LaunchedEffect
        order = api?.sellerOrders(auth)?.valueOrNull()?.firstOrNull { it.id == orderId }
        loaded = true
    }

    // Passes this screen's states to the top-level act, so each button only has to supply its API
    // call.
    fun act(block: suspend () -> ApiResult<ApiOrder>) =
        act(scope, busyState, errorState, orderState, enteringTrackingState, cancellingState, decliningState, block)

    // A local copy lets the null checks below smart-cast the order for the rest of the body.
    val current = order
    val styleTitle = current?.id

    // The action strip exists for the statuses that still need the seller, or whenever there is an error to show.
    val actions: (@Composable () -> Unit)? = current
        ?.takeIf { it.status in setOf("AwaitingPayment", "Paid", "Shipped") || error != null }
        ?.let { ord ->
            @Composable {
                // The token and api are read once here, and the buttons' lambdas use them as
                // non-null after the check below.
                val a = token
                val c = api
                // The error notice comes before any status branch, so on a Delivered order with an
                // error the strip shows only the notice.
                error?.let { Notice(it, danger = true) }
                // With no token or no api, no action buttons are drawn, only the notice if there
                // is one.
                if (a != null && c != null) {
                    when (ord.status) {
                        "AwaitingPayment" -> {
                            ThemedText(
                                "Waiting on the buyer to pay. They have been told; don't post it yet.",
                                type.caption, color = color.contentSecondary,
                            )
                            // The reason is sent even when it is blank; nothing here checks it.
                            CancelRow(
                                open = cancelling, reason = reason, onReason = { reason = it },
                                onOpen = { cancelling = it },
                                onConfirm = {
                                    act { c.setOrderStatus(a, ord.id, "Cancelled", reason) }
                                },
                            )
                        }
                        "Paid" -> {
                            // In Paid, the strip shows either the ship and cancel buttons or the
                            // tracking form, never both.
                            if (!enteringTracking) {
                                // A blank tracking value means nothing has been posted yet. If
                                // generateLabel returns an order with tracking filled in, the next
                                // recomposition shows the Mark as shipped button instead.
                                if (ord.tracking.isBlank()) {
                                    // While busy, only the label changes; act drops any extra
                                    // taps.
                                    PrimaryButton(
                                        text = if (busy) "Working…" else "Print a ShowCart label",
                                        onClick = {
                                            act { c.generateLabel(a, ord.id) }
                                        },
                                    )
                                    SecondaryButton(
                                        text = "I posted it myself — enter tracking",
                                        onClick = { enteringTracking = true },
                                        modifier = Modifier.fillMaxWidth(),
                                    )
                                } else {
                                    // This path marks the order shipped without sending a carrier
                                    // or tracking value, keeping what the order already holds.
                                    PrimaryButton(
                                        text = if (busy) "Working…" else "Mark as shipped",
                                        onClick = {
                                            act { c.setOrderStatus(a, ord.id, "Shipped") }
                                        },
                                    )
                                }
                                CancelRow(
                                    open = cancelling, reason = reason, onReason = { reason = it },
                                    onOpen = { cancelling = it },
                                    onConfirm = {
                                        act { c.setOrderStatus(a, ord.id, "Cancelled", reason) }
                                    },
                                )
                            } else {
                                // take(30) truncates rather than rejects, so pasting 35 characters
                                // keeps the first 30.
                                EditorField(
                                    label = "Carrier",
                                    value = carrier,
                                    onValueChange = { carrier = it.take(30) },
                                    placeholder = "India Post, Delhivery, DHL…",
                                )
                                // Tracking input is capped the same way, at 40 characters.
                                EditorField(
                                    label = "Tracking number",
                                    value = tracking,
                                    onValueChange = { tracking = it.take(40) },
                                    placeholder = "As printed on the receipt",
                                )
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                ) {
                                    // Back closes the form but keeps the carrier and tracking
                                    // drafts.
                                    SecondaryButton(
                                        text = "Back",
                                        onClick = { enteringTracking = false },
                                        modifier = Modifier.weight(1f),
                                    )
                                    PrimaryButton(
                                        text = if (busy) "Saving…" else "Mark shipped",
                                        modifier = Modifier.weight(1f),
                                        onClick = {
                                            if (tracking.isBlank()) {
                                                error = "Enter the tracking number."
                                                return@PrimaryButton
                                            }
                                            act {
                                                c.setOrderStatus(a, ord.id, "Shipped", carrier, tracking)
                                            }
                                        },
                                    )
                                }
                            }
                        }
                        "Shipped" -> {
                            // From Shipped, the seller can only mark the order delivered.
                            PrimaryButton(
                                text = if (busy) "Working…" else "Mark as delivered",
                                onClick = {
                                    act { c.setOrderStatus(a, ord.id, "Delivered") }
                                },
                            )
                            ThemedText(
                                "The buyer can also confirm it arrived. Your payout clears after delivery.",
                                type.caption, color = color.contentTertiary,
                            )
                        }
                        else -> {}
                    }
                }
            }
        }

    EditorScaffold(
        title = "Order",
        onBack = onBack,
        modifier = modifier,
        subtitle = styleTitle,
        actions = actions,
    ) {
        // This shows until the first fetch finishes, and the early return skips every panel below.
        if (!loaded) {
            ThemedText("Loading…", type.body, color = color.contentSecondary)
            return@EditorScaffold
        }
        // A null order after loading means the fetch failed or the id was not in the seller's
        // list.
        if (current == null) {
            Panel {
                ThemedText(
                    "This order is not with you any more, or it was sold under another account.",
                    type.body, color = color.contentSecondary,
                )
            }
            return@EditorScaffold
        }

        Panel { OrderDetailItemContent(current, onMessageBuyer).Content() }

        // The return panel appears for any returnStatus other than the exact string "None".
        if (current.returnStatus != "None") {
            SectionLabel("Return")
            Panel {
                // Because ReturnSection gets the shared state objects, a return action and a
                // shipping action cannot run at the same time.
                ReturnSection(
                    order = current, token = token, api = api,
                    declining = decliningState, declineNote = declineNoteState,
                    scope = scope, error = errorState, busy = busyState, orderState = orderState,
                    enteringTracking = enteringTrackingState, cancelling = cancellingState,
                )
            }
        }

        SectionLabel("Money")
        Panel { OrderMoneyLines(current) }

        SectionLabel("Ship to")
        Panel { ShipToBlock(current) }

        // The tracking panel is left out until the order has non-blank tracking.
        if (current.tracking.isNotBlank()) {
            SectionLabel("Tracking")
            Panel { TrackingBlock(current) }
        }

        SectionLabel("History")
        Panel { MilestonesBlock(current) }

        Gap(16)
    }
}

/**
 * Runs one order action: a second call while one is in flight is dropped; success takes the
 * returned order, failure shows its message.
 */
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    order: MutableState<ApiOrder?>,
    enteringTracking: MutableState<Boolean>,
    cancelling: MutableState<Boolean>,
    declining: MutableState<Boolean>,
    block: suspend () -> ApiResult<ApiOrder>,
) {
    // The busy flag is both the guard and the buttons' "Working…" label. A second tap before the
    // first request finishes is ignored.
    if (busy.value) return
    // Clearing the error here means a retry hides the old message at once.
    busy.value = true; error.value = null
    scope.launch {
        when (val r = block()) {
            is ApiResult.Ok -> {
                // The returned order replaces the shown one, and all three open-form flags close
                // so the strip starts fresh for the new status.
                order.value = r.value
                enteringTracking.value = false; cancelling.value = false; declining.value = false
            }
            is ApiResult.Failed -> error.value = r.message
        }
        // Runs after either outcome, so the next tap is accepted.
        busy.value = false
    }
}

/**
 * When closed, it shows only a link that opens it. When open, it shows a reason field with Keep it
 * and Cancel and refund buttons, and the caller owns both the open flag and the reason.
 */
@Composable
private fun CancelRow(
    open: Boolean,
    reason: String,
    onReason: (String) -> Unit,
    onOpen: (Boolean) -> Unit,
    onConfirm: () -> Unit,
) {
    if (!open) {
        LinkText(
            text = "Cancel this order",
            danger = true,
            onClick = { onOpen(true) },
        )
        return
    }
    EditorField(
        label = "Why? The buyer will see this.",
        value = reason,
        onValueChange = onReason,
        placeholder = "Found a flaw I missed on stream",
    )
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Keep it closes the row without clearing the reason, so reopening shows the earlier text.
        SecondaryButton(text = "Keep it", modifier = Modifier.weight(1f), onClick = { onOpen(false) })
        SecondaryButton(
            text = "Cancel and refund",
            modifier = Modifier.weight(1f),
            onClick = onConfirm,
        )
    }
}

// ── one line of money ────────────────────────────────────────────────────────

@Composable
internal fun AmountLine(label: String, amount: Money, strong: Boolean = false) {
    // Strong lines use the headline style for both the label and the amount, and the primary
    // colour for the label; other lines use the body style.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        ThemedText(
            text = label,
            style = if (strong) type.headline else type.body,
            color = if (strong) color.contentPrimary else color.contentSecondary,
        )
        ThemedText(
            text = amount.format(),
            style = if (strong) type.headline else type.body,
        )
    }
}

// ── statuses ─────────────────────────────────────────────────────────────────

@Composable
internal fun Milestone(label: String, at: Long) {
    // A timestamp above zero counts as reached and is printed through whenText. A zero or negative
    // value greys the label and prints a dash, so 0 gives "—".
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        ThemedText(
            text = label, style = type.body,
            color = if (at > 0) color.contentPrimary else color.contentTertiary,
        )
        ThemedText(
            text = if (at > 0) whenText(at) else "—",
            style = type.caption, color = color.contentSecondary,
        )
    }
}

@Composable
fun StatusTag(status: String) {
    // Known statuses map to seller-facing labels and tints. Any other status shows its raw string
    // in the secondary colour, so "Refunded" would display as "Refunded".
    val (label, tint) = when (status) {
        "AwaitingPayment" -> "Unpaid" to color.statusWarning
        "Paid" -> "To ship" to color.actionPrimary
        "Shipped" -> "Shipped" to color.statusSuccess
        "Delivered" -> "Delivered" to color.statusSuccess
        "Cancelled" -> "Cancelled" to color.statusDanger
        else -> status to color.contentSecondary
    }
    Tag(label, tint)
}
