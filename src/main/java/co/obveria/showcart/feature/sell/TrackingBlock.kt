/*
 * Shows an order's tracking number as a headline with the carrier beneath it, or a placeholder
 * when no carrier is recorded.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

@Composable
internal fun TrackingBlock(o: ApiOrder) {
    ThemedText(o.tracking, ShowCartTheme.type.headline)
    // ifBlank catches empty and whitespace-only carrier names alike.
    ThemedText(o.carrier.ifBlank { "Carrier not recorded" }, ShowCartTheme.type.caption,
        color = ShowCartTheme.color.contentSecondary)
}
