/*
 * Builds the action rows a buyer sees on one order, as a composable called like a function. The
 * message and share-receipt rows always appear. The cancel, return, review and buy-again rows
 * appear only when the order allows them. Each click passes order fields to a callback from the
 * caller, except cancel, which only sets the shared cancelling flag and sends no request.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import co.obveria.showcart.design.Glyph
import co.obveria.showcart.network.ApiOrder

/** The action rows shown for a buyer's order. */
class BuyerOrderActions(
    private val order: ApiOrder,
    private val onMessageSeller: (String, String) -> Unit,
    private val onReturn: (String) -> Unit,
    private val onReview: (String) -> Unit,
    private val onOpenItem: (String) -> Unit,
    private val share: (String) -> Unit,
    private val cancelling: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        ActionRow(
            Glyph.Message, "Message the seller",
            "Questions about this order go straight to ${order.sellerName}.",
        ) { onMessageSeller(order.sellerHandle, order.id) }

        // Each optional row puts a Divider before itself, so dividers only appear between rows
        // that are shown.
        if (order.buyerCanCancel) {
            Divider()
            ActionRow(
                Glyph.Close, "Cancel order",
                if (order.paid) "It hasn't shipped — you'll get ${money(order.totalMinor)} back."
                else "Before you pay, at no cost.",
                destructive = true,
            ) { cancelling.value = true }
        }

        // If returnByAt is 0 or less, the subtitle uses fixed wording instead of a date.
        if (order.canReturn) {
            Divider()
            ActionRow(
                Glyph.Return, "Return or refund",
                if (order.returnByAt > 0) "Open until ${dateText(order.returnByAt)}."
                else "Within 30 days of delivery.",
            ) { onReturn(order.id) }
        }

        // Review is offered only when returnStatus is exactly "None". A rating above 0 changes the
        // label to "Edit your review".
        if (order.canReview && order.returnStatus == "None") {
            Divider()
            ActionRow(
                Glyph.Star,
                if (order.rating > 0) "Edit your review" else "Write a review",
                "Help other buyers decide.",
            ) { onReview(order.id) }
        }

        if (order.itemId.isNotBlank()) {
            Divider()
            ActionRow(
                Glyph.Cart, "Buy it again", "See it in the shop.",
            ) { onOpenItem(order.itemId) }
        }

        // The share row always comes last. Its subtitle text is built by receipt(order) only at
        // click time.
        Divider()
        ActionRow(
            Glyph.Receipt, "Share receipt", "Send the order details anywhere.",
        ) { share(receipt(order)) }
    }
}
