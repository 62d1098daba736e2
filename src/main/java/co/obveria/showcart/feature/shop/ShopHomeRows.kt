/*
 * Fills two rows of shop items under the Home feed, each loaded by its own effect. The first row
 * asks for up to 12 items in the customer's interest categories, or the 12 newest when there are
 * no interests. The second row fetches the recently viewed ids and puts them back in viewing
 * order. A row is drawn only when its list is non-empty, so a missing api, a failure or an empty
 * answer simply hides it.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ItemQuery
import co.obveria.showcart.network.ItemSort
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.items
import co.obveria.showcart.network.itemsById
import co.obveria.showcart.network.valueOrNull

/**
 * The shop rows under the Home feed: items picked from the customer's interests (the newest items
 * when there are none) and the items they viewed last. Without a server nothing is shown.
 */
@Composable
fun ShopHomeRows(
    api: ShowCartApi?,
    authToken: String?,
    interests: Set<String>,
    recentlyViewedIds: List<String>,
    onOpenListing: (String) -> Unit,
    onSeeAll: () -> Unit,
) {
    // Starts empty. A failure or missing api later resets it to empty through
    // `valueOrNull().orEmpty()`, hiding the row.
    var picked by remember { mutableStateOf(emptyList<ApiItemCard>()) }
    var viewed by remember { mutableStateOf(emptyList<ApiItemCard>()) }
    // `recentlyViewedIds` is not a key here, so viewing an item does not reload the picked row.
    LaunchedEffect(api, authToken, interests) {
        // Both queries cap the answer at 12 items.
        val query = if (interests.isEmpty()) ItemQuery(sort = ItemSort.Newest, limit = 12) else ItemQuery(categories = interests, limit = 12)
        picked = api?.items(query, authToken)?.valueOrNull().orEmpty()
    }
    // Runs again whenever the id list changes, for example after a new item is viewed.
    LaunchedEffect(api, recentlyViewedIds) {
        // The server answers in its own order; the row keeps the most recently viewed first.
        val byId = api?.itemsById(recentlyViewedIds)?.valueOrNull().orEmpty().associateBy { it.id }
        // Walks the ids, not the answer, and drops ids the server did not return. For example, ids
        // [c, a, b] with answer [b, a] give the row [a, b].
        viewed = recentlyViewedIds.mapNotNull { byId[it] }
    }
    Column(verticalArrangement = Arrangement.spacedBy(18.dp), modifier = Modifier.padding(top = 8.dp)) {
        // The title follows the same rule as the query: no interests means the newest items.
        if (picked.isNotEmpty()) ItemRow(if (interests.isEmpty()) "New in the shop" else "Picked for you", picked, onOpenListing, onSeeAll)
        if (viewed.isNotEmpty()) ItemRow("Recently viewed", viewed, onOpenListing, onSeeAll)
    }
}

/**
 * A titled horizontal strip of 132 dp wide cards with a "See all" link; both rows share one
 * `onSeeAll`.
 */
@Composable
private fun ItemRow(title: String, items: List<ApiItemCard>, onOpen: (String) -> Unit, onSeeAll: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            ThemedText(title, ShowCartTheme.type.title, modifier = Modifier.weight(1f))
            ThemedText("See all", ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.contentLink,
                modifier = Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.sm)).clickable(onClick = onSeeAll).padding(6.dp))
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Keyed by item id, so each id must appear only once in the list.
            items(items, key = { it.id }) { item ->
                Column(
                    Modifier.width(132.dp).clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel)
                        .clickable { onOpen(item.id) },
                ) {
                    Box(Modifier.fillMaxWidth().aspectRatio(1f)) {
                        // A blank cover is passed as null. The seed is the id's hash, so an item
                        // gets the same seed on every draw.
                        RemoteImage(url = item.coverUrl.ifBlank { null }, modifier = Modifier.fillMaxSize(), fallbackSeed = item.id.hashCode())
                    }
                    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        ThemedText(item.title, ShowCartTheme.type.caption, maxLines = 1)
                        // Shows the buy-now price when it is positive, otherwise `priceMinor`. For
                        // example, buyNow 0 with price 1500 formats 1500.
                        ThemedText(Money(if (item.buyNowMinor > 0) item.buyNowMinor else item.priceMinor).format(), ShowCartTheme.type.captionStrong, maxLines = 1)
                        ThemedText(item.sellerHandle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary, maxLines = 1)
                    }
                }
            }
        }
    }
}
