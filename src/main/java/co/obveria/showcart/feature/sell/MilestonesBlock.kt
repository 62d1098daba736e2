/*
 * Renders an order's timeline as a series of Milestone rows, passing each one its timestamp. The
 * first row is labelled by where the order came from, followed by paid, shipped and delivered
 * rows, then cancellation rows only for cancelled orders.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

@Composable
internal fun MilestonesBlock(o: ApiOrder) {
    // Any source other than the three listed falls back to the live-show wording, including an
    // empty one.
    Milestone(
        when (o.source) {
            "pinned" -> "Bought from your pin"
            "offer" -> "Offer accepted"
            "buy_now" -> "Ordered from your shop"
            else -> "Won in the show"
        },
        o.placedAt,
    )
    Milestone("Paid", o.paidAt)
    Milestone("Shipped", o.shippedAt)
    Milestone("Delivered", o.deliveredAt)
    // A cancelledAt of zero or less means not cancelled, so neither the cancellation row nor the
    // reason is emitted.
    if (o.cancelledAt > 0) {
        Milestone("Cancelled", o.cancelledAt)
        if (o.cancelReason.isNotBlank()) {
            ThemedText("“${o.cancelReason}”", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
    }
}
