/*
 * Renders one seller order as a card body inside a caller's column, choosing each line of text
 * from the order's status, return state and money fields. Taps on the summary row and on the
 * bottom link both call onOpen with this order. A Paid order with blank tracking offers label
 * generation, and once tracking is present it offers marking as shipped. The caller supplies busy
 * and clears it when an action ends, which re-enables every button.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

/**
 * Content of an order card in the seller's order list: a summary row that opens the order,
 * the return notice, totals, tracking, the next shipping action and a link to the full order.
 * [busy] holds the id of the order an action is running for; while it is set, buttons are disabled.
 */
@Composable
internal fun ColumnScope.OrderCardContent(
    onOpen: (ApiOrder) -> Unit,
    order: ApiOrder,
    busy: String?,
    onLabel: (ApiOrder) -> Unit,
    onShip: (ApiOrder) -> Unit,
) {
    // Keyed on onOpen and order, so the same lambda instance survives recomposition until either
    // input changes.
    val openAction = remember(onOpen, order) {
        { onOpen(order) }
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = openAction),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column(Modifier.weight(1f)) {
            ThemedText(order.lotTitle, style = ShowCartTheme.type.title)
            ThemedText(
                "@${order.buyerHandle} · ${order.id}",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentSecondary,
            )
            // A null shipTo or a blank city hides the destination line; the country is printed as
            // given, even when blank.
            order.shipTo?.takeIf { it.city.isNotBlank() }?.let {
                ThemedText(
                    "To ${it.city}, ${it.country}",
                    style = ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
        // A return state overrides the order status in the chip: status Paid with returnStatus
        // Approved shows Refunded, and any other returnStatus shows the plain status.
        StatusChip(
            when (order.returnStatus) {
                "Requested" -> "ReturnRequested"
                "Approved" -> "Refunded"
                else -> order.status
            }
        )
    }
    // Only a Requested return shows this notice; returnReason is inserted unchanged inside the
    // quotes.
    if (order.returnStatus == "Requested") {
        ThemedText(
            "The buyer wants to send this back: “${order.returnReason}”. Open it to refund or decline.",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.statusWarning,
        )
    }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Only the exact status AwaitingPayment switches the wording to owes; every other status
        // reads as paid, with the same total.
        ThemedText(
            if (order.status == "AwaitingPayment") "Buyer owes ${Money(order.totalMinor)}"
            else "Buyer paid ${Money(order.totalMinor)}",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
        )
        // Any positive refund replaces the payout figure, so refundedMinor 0 shows the payout and
        // refundedMinor 1 shows the refund.
        ThemedText(
            if (order.refundedMinor > 0) "Refunded ${Money(order.refundedMinor)}"
            else "You net ${Money(order.sellerPayoutMinor)}",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentPrimary,
        )
    }
    if (order.tracking.isNotBlank()) {
        ThemedText(
            "Tracking ${order.tracking}",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
        )
    }
    // Paid orders step from label generation to marking shipped once tracking is filled in. A busy
    // id for any order disables the button here, but the progress wording appears only when busy
    // matches this order.
    when (order.status) {
        "Paid" ->
            if (order.tracking.isBlank()) {
                val labelAction = remember(onLabel, order) {
                    { onLabel(order) }
                }
                PrimaryButton(
                    if (busy == order.id) "Generating…" else "Generate shipping label",
                    labelAction,
                    Modifier.fillMaxWidth(),
                    enabled = busy == null,
                )
            } else {
                val shipAction = remember(onShip, order) {
                    { onShip(order) }
                }
                PrimaryButton(
                    if (busy == order.id) "Marking…" else "Mark shipped",
                    shipAction,
                    Modifier.fillMaxWidth(),
                    enabled = busy == null,
                )
            }
        "AwaitingPayment" ->
            ThemedText(
                "Waiting on payment — don't post it yet.",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary,
            )
        else -> Unit
    }
    // Remembered separately from openAction with the same keys, so the link and the summary row
    // open the same order.
    val linkAction = remember(onOpen, order) {
        { onOpen(order) }
    }
    LinkText("Address, tracking and more ›", onClick = linkAction)
}
