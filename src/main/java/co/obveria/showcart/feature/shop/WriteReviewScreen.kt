package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.launch

private val STAR_WORDS = listOf("", "Poor", "Fair", "Good", "Great", "Excellent")

/** Rates an order's seller, or edits the review already written for it. */
@Composable
fun WriteReviewScreen(
    api: ShowCartApi?,
    authToken: String?,
    orderId: String,
    onBack: () -> Unit,
    onSubmitted: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    var order by remember { mutableStateOf<ApiOrder?>(null) }
    var rating by remember { mutableIntStateOf(0) }
    var text by remember { mutableStateOf("") }
    var editing by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    LaunchedEffect(api, authToken, orderId) {
        val client = api ?: return@LaunchedEffect
        val auth = authToken ?: return@LaunchedEffect
        (client.myOrders(auth) as? ApiResult.Ok)?.let { r -> order = r.value.firstOrNull { it.id == orderId } }
        // An order reviewed before opens with that review to edit.
        (client.myReview(auth, orderId) as? ApiResult.Ok)?.value?.takeIf { it.rating > 0 }?.let {
            rating = it.rating; text = it.text; editing = true
        }
    }
    ShopPage(if (editing) "Edit your review" else "Write a review", onBack, toast) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            order?.let { OrderItemRow(it)() }
            Overline("Your rating")
            Row {
                (1..5).forEach { n ->
                    IconTap(if (n <= rating) Glyph.StarFilled else Glyph.Star, { rating = n }, tint = ShowCartTheme.color.rewardAccent)
                }
            }
            ThemedText(STAR_WORDS[rating], ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.contentSecondary)
            ShopField(text, { text = it }, "What was it like? Other buyers read this.", Modifier.fillMaxWidth(), singleLine = false)
            PrimaryButton(if (editing) "Save review" else "Post review", {
                val client = api ?: return@PrimaryButton
                sending = true
                scope.launch {
                    when (val r = client.reviewOrder(authToken.orEmpty(), orderId, rating, text.trim())) {
                        is ApiResult.Ok -> onSubmitted()
                        is ApiResult.Failed -> toast.show(r.message, true)
                    }
                    sending = false
                }
            }, Modifier.fillMaxWidth(), enabled = rating > 0 && !sending)
        }
    }
}
