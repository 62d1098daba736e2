package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.network.ApiItemDetail
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.CoroutineScope

/** Top bar actions of the item screen: share and save once the item is loaded, then the cart. */
@Composable
internal fun RowScope.ItemScreenActions(
    d: ApiItemDetail?,
    share: (String) -> Unit,
    token: String,
    toast: Toast,
    api: ShowCartApi,
    scope: CoroutineScope,
    onCart: () -> Unit,
    cartCount: Int,
    detailState: MutableState<ApiItemDetail?>,
) {
    // Share and save both need the loaded detail, so until it arrives only the cart action shows.
    if (d != null) {
        // Keyed on share and d, so the shared text is rebuilt whenever a new detail loads.
        IconTap(
            Glyph.Share,
            remember(share, d) {
                {
                    share(
                        "${d.item.title} — ${money(d.item.priceMinor)} from ${d.seller.displayName} on ShowCart.\nhttps://demo.example/showcart",
                    )
                }
            },
        )
        // Keyed on d among others, so a reloaded detail gives a lambda that toggles the current
        // saved state.
        IconTap(
            if (d.saved) Glyph.HeartFilled else Glyph.Heart,
            remember(token, toast, api, d, scope) {
                { toggleSave(api, d, scope, token, toast, detailState) }
            },
            tint = if (d.saved) ShowCartTheme.color.liveIndicator else ShowCartTheme.color.contentPrimary,
        )
    }
    // Shown whether or not the detail has loaded.
    IconTap(Glyph.Cart, onCart, cartCount)
}
