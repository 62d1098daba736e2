/*
 * Lists the buyer's offers and lets them answer a counter, withdraw an open offer, or open the
 * listing or the resulting order. Loading needs both api and token. The effect is also keyed on
 * reload.intValue, so any change to that counter refetches the list. The accept, decline and
 * withdraw links run acceptCounter or withdrawOffer in the screen's scope, handing them the api,
 * token, offer, toast and the reload state itself.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.launch

/** The buyer's offers: answer a seller's counter, withdraw a pending offer, open the listing or the order. */
@Composable
fun OffersScreen(
    api: ShowCartApi?,
    token: String?,
    onBack: () -> Unit,
    onOpenListing: (String) -> Unit,
    onOpenOrder: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    // Held as the MutableIntState itself, so the helpers receive the state object rather than a
    // snapshot of its value.
    val reload = remember { mutableIntStateOf(0) }
    var offers by remember { mutableStateOf<List<ApiOffer>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(api, token, reload.intValue) {
        val client = api ?: return@LaunchedEffect
        // A missing token stops the fetch, and the body's first branch then shows the fallback
        // text instead of loading.
        val auth = token ?: return@LaunchedEffect
        when (val r = client.myOffers(auth)) {
            is ApiResult.Ok -> offers = r.value
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Offers", onBack, toast) {
        val list = offers
        when {
            api == null || token == null || (list == null && problem != null) ->
                ThemedText(problem ?: "Offers need the server.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            list.isEmpty() -> ThemedText(
                "No offers yet. Make one from a listing's page.",
                ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary,
            )
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keyed by offer id, which must be unique among the offers.
                items(list, key = { it.id }) { offer ->
                    Column {
                        // Tapping the item row opens the listing by itemId. The subtitle shows the
                        // buyer's amount and the seller's name, or the handle when the name is
                        // blank.
                        ItemRow(
                            offer.imageUrl, offer.itemTitle,
                            "Your offer ${money(offer.amountMinor)} · ${offer.sellerName.ifBlank { offer.sellerHandle }}",
                            offer.itemId.hashCode(), modifier = Modifier.clickable { onOpenListing(offer.itemId) },
                        ) {
                            ThemedText(
                                when {
                                    offer.countered -> "Countered"
                                    offer.pending -> "Pending"
                                    else -> offer.state
                                },
                                ShowCartTheme.type.captionStrong,
                                color = if (offer.open) ShowCartTheme.color.statusWarning else ShowCartTheme.color.contentSecondary,
                            )
                        }
                        if (offer.countered) {
                            ThemedText(
                                "The seller countered at ${money(offer.counterMinor)} · answer by ${dateText(offer.expiresAt)}",
                                ShowCartTheme.type.body, Modifier.padding(top = 6.dp),
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Accept and Decline call the same helper and differ only in the
                            // Boolean; both also pass onOpenOrder.
                            if (offer.countered) {
                                LinkText("Accept ${money(offer.counterMinor)}", action = { scope.launch { acceptCounter(api, token, offer, true, toast, onOpenOrder, reload) } })
                                LinkText("Decline", action = { scope.launch { acceptCounter(api, token, offer, false, toast, onOpenOrder, reload) } })
                            }
                            if (offer.open) LinkText("Withdraw", action = { scope.launch { withdrawOffer(api, token, offer, toast, reload) } })
                            // View order needs both the accepted flag and a non-blank orderId.
                            if (offer.accepted && offer.orderId.isNotBlank()) LinkText("View order", action = { onOpenOrder(offer.orderId) })
                        }
                    }
                }
            }
        }
    }
}
