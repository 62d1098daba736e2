/*
 * Shows the user's saved items with a cart shortcut, and lets them open an item, add it to the
 * cart or unsave it. The list is fetched once for each api and token pair, and later changes patch
 * it locally instead of refetching. cartCount comes from the caller and is only displayed; a
 * successful add reports through onCountsChanged instead of changing it here.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.setCartQuantity
import co.obveria.showcart.network.toggleSaved
import co.obveria.showcart.network.wishlist
import kotlinx.coroutines.launch

/** Saved items: open one, add it to the cart, or unsave it. */
@Composable
fun SavedScreen(
    api: ShowCartApi?,
    token: String?,
    cartCount: Int,
    onBack: () -> Unit,
    onSellerTap: (String) -> Unit,
    onOpenCart: () -> Unit,
    onBrowse: () -> Unit,
    onCountsChanged: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    var items by remember { mutableStateOf<List<ApiItemCard>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Keyed on api and token; a null token is passed to wishlist as it is.
    LaunchedEffect(api, token) {
        val client = api ?: return@LaunchedEffect
        when (val r = client.wishlist(token)) {
            is ApiResult.Ok -> items = r.value
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Saved", onBack, toast, actions = { IconTap(Glyph.Cart, onOpenCart, cartCount) }) {
        val list = items
        when {
            api == null || (list == null && problem != null) ->
                ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            list.isEmpty() -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemedText("Nothing saved yet.", ShowCartTheme.type.headline)
                ThemedText("Tap the heart on a listing to keep it here.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                PrimaryButton("Browse the shop", onBrowse, Modifier.fillMaxWidth())
            }
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keyed by item id; tapping a row passes that id to onSellerTap. The subtitle
                // shows "Sold out" in place of the price when soldOut is set.
                items(list, key = { it.id }) { item ->
                    ItemRow(
                        item.coverUrl, item.title,
                        (if (item.soldOut) "Sold out" else money(item.priceMinor)) + " · " + item.sellerName,
                        item.id.hashCode(), modifier = Modifier.clickable { onSellerTap(item.id) },
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Only buyable items get the link. It calls setCartQuantity with 1,
                            // then on success reports through onCountsChanged and confirms in the
                            // toast.
                            if (item.buyable) LinkText("Add to cart", action = {
                                scope.launch {
                                    // api is non-null here, because the offline branch above
                                    // catches a null api.
                                    when (val r = api.setCartQuantity(token, item.id, 1)) {
                                        is ApiResult.Ok -> { onCountsChanged(); toast.show("Added to cart") }
                                        is ApiResult.Failed -> toast.show(r.message, true)
                                    }
                                }
                            })
                            IconTap(Glyph.HeartFilled, {
                                scope.launch {
                                    // A false result drops the item from the local list and a true
                                    // result leaves the list alone. Removing the last item empties
                                    // the list and brings up the empty state.
                                    when (val r = api.toggleSaved(token, item.id)) {
                                        is ApiResult.Ok -> if (!r.value) items = items?.filterNot { it.id == item.id }
                                        is ApiResult.Failed -> toast.show(r.message, true)
                                    }
                                }
                            }, tint = ShowCartTheme.color.liveIndicator)
                        }
                    }
                }
            }
        }
    }
}
