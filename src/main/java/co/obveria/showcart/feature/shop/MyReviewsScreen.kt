/*
 * Lists the reviews the user wrote, fetched once for each api and token and sorted by latest
 * activity, with an empty state that points to purchases. The effect fills reviews or problem, and
 * the body chooses error, loading, empty or list from them. Each row's Edit link sends the order
 * id to onWriteReview.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiReview
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.reviewsIWrote

/** The reviews the buyer wrote, newest first; each can be edited. */
@Composable
fun MyReviewsScreen(
    api: ShowCartApi?,
    token: String?,
    onBack: () -> Unit,
    onWriteReview: (String) -> Unit,
    onOpenPurchases: () -> Unit,
) {
    var reviews by remember { mutableStateOf<List<ApiReview>?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(api, token) {
        val client = api ?: return@LaunchedEffect
        // Sorting uses the later of createdAt and editedAt. A review created at 100 and edited at
        // 300 sorts as 300, ahead of one created at 200 and never edited (editedAt 0).
        when (val r = client.reviewsIWrote(token)) {
            is ApiResult.Ok -> reviews = r.value.sortedByDescending { maxOf(it.createdAt, it.editedAt) }
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("My reviews", onBack) {
        val list = reviews
        when {
            api == null || (list == null && problem != null) ->
                ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            list == null -> Loading()
            list.isEmpty() -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemedText("No reviews yet.", ShowCartTheme.type.headline)
                ThemedText("Once an order arrives, rate it from your purchases.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                PrimaryButton("Go to purchases", onOpenPurchases, Modifier.fillMaxWidth())
            }
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keyed by orderId, so the list holds at most one review per order; Compose
                // rejects duplicate keys.
                items(list, key = { it.orderId }) { r ->
                    Column {
                        // The title falls back to "Order <id>" when lotTitle is blank. rating is
                        // coerced to 0..5 before the star is repeated, so 7 shows five stars and
                        // -1 shows none, instead of making repeat throw. The date is editedAt when
                        // it is set, otherwise createdAt, and an edited review is tagged "
                        // (edited)".
                        ItemRow(
                            r.itemImageUrl, r.lotTitle.ifBlank { "Order ${r.orderId}" },
                            "★".repeat(r.rating.coerceIn(0, 5)) + " · @${r.sellerHandle} · " + dateText(if (r.editedAt > 0) r.editedAt else r.createdAt) +
                                if (r.editedAt > 0) " (edited)" else "",
                            r.orderId.hashCode(), size = 48,
                        ) { LinkText("Edit", action = { onWriteReview(r.orderId) }) }
                        // The text is optional; a blank review shows only the item row.
                        if (r.text.isNotBlank()) ThemedText(r.text, ShowCartTheme.type.body, Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}
