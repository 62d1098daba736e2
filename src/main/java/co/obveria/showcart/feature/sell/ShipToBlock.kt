/*
 * Shows an order's shipping address line by line, with the phone number as a caption when present.
 * When there is no usable address, it shows a single message instead.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

@Composable
internal fun ShipToBlock(o: ApiOrder) {
    val a = o.shipTo
    // A missing address and one with a blank first line are treated the same. While payment is
    // awaited, the message says the buyer will choose the address.
    if (a == null || a.line1.isBlank()) {
        ThemedText(
            if (o.status == "AwaitingPayment") "The buyer picks their address when they pay." else "No address on this order.",
            ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary,
        )
        return
    }
    ThemedText(a.name, ShowCartTheme.type.headline)
    // Blank lines are dropped. If city, region and postcode are all blank, the middle line trims
    // to a lone ",", which the filter also removes.
    listOf(
        a.line1, a.line2,
        "${a.city}, ${a.region} ${a.postcode}".trim(),
        a.country,
    ).filter { it.isNotBlank() && it != "," }.forEach {
        ThemedText(it, ShowCartTheme.type.body)
    }
    if (a.phone.isNotBlank()) ThemedText(a.phone, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
}
