/*
 * Shows a buyer's order tracking number in bold next to a Copy link, with the carrier name as a
 * caption when one is set; it keeps no state beyond a remembered click handler.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

/**
 * Stateless tracking card. Copy writes the tracking to the clipboard
 * then toasts a confirmation.
 */
@Composable
internal fun BuyerOrderScreenTrackingContent(clipboard: ClipboardManager, order: ApiOrder, toast: Toast) {
    Overline("Tracking")
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives this column all the row width the Copy link does not need, so the link
        // sits at the row's end edge.
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(order.tracking, style = ShowCartTheme.type.headline.copy(fontWeight = FontWeight.Bold))
            // A carrier that is empty or only whitespace omits the caption entirely.
            if (order.carrier.isNotBlank()) {
                ThemedText(
                    order.carrier,
                    style = ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
        // Keyed on all three inputs, so a new order rebuilds the handler and never copies a stale
        // tracking number.
        val copy = remember(clipboard, order, toast) {
            {
                clipboard.setText(AnnotatedString(order.tracking))
                toast.show("Tracking number copied")
            }
        }
        LinkText("Copy", action = copy)
    }
}
