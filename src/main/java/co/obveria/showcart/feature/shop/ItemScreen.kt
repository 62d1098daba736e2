package co.obveria.showcart.feature.shop

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiItemDetail
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.item
import co.obveria.showcart.network.setCartQuantity
import co.obveria.showcart.network.toggleSaved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A listing's page: photos, price, the seller, add to cart, buy now, make an offer, message the
 * seller, reviews, more from the seller and similar items. Opening it records the listing as
 * recently viewed through [onViewed].
 */
@Composable
fun ItemScreen(
    api: ShowCartApi?,
    token: String?,
    listingId: String,
    myCode: String,
    cart: Int,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    onOpenStore: (String) -> Unit,
    onOpenShow: (String) -> Unit,
    onOpenCart: () -> Unit,
    onBuyNow: (String, Int) -> Unit,
    onMessage: (String, String) -> Unit,
    onGetQuote: (String) -> Unit,
    onOpenSeller: (String) -> Unit,
    onChanged: () -> Unit,
    onViewed: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    val context = LocalContext.current
    val detail = remember { mutableStateOf<ApiItemDetail?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    var quantity by remember(listingId) { mutableIntStateOf(1) }
    var offering by remember { mutableStateOf(false) }

    LaunchedEffect(listingId) { onViewed(listingId) }
    LaunchedEffect(api, token, listingId, reload) {
        val client = api ?: return@LaunchedEffect
        when (val r = client.item(listingId, token)) {
            is ApiResult.Ok -> { detail.value = r.value; problem = null }
            is ApiResult.Failed -> problem = r.message
        }
    }
    val share = remember(context) {
        { text: String ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(send, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
    val d = detail.value
    ShopPage(d?.item?.title ?: "Item", onBack, toast, actions = {
        if (api != null) ItemScreenActions(d, share, token.orEmpty(), toast, api, scope, onOpenCart, cart, detail)
    }) {
        if (api == null || d == null) {
            if (problem != null || api == null) ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            else Loading()
            return@ShopPage
        }
        val item = d.item
        val mine = item.sellerHandle.equals(myCode.removePrefix("@"), ignoreCase = true)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                val photos = d.imageUrls.ifEmpty { listOf(item.coverUrl) }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(photos) { url ->
                        RemoteImage(url, Modifier.fillParentMaxWidth(if (photos.size > 1) 0.85f else 1f).aspectRatio(1f).clip(RoundedCornerShape(ShowCartTheme.shape.md)), fallbackSeed = item.id.hashCode())
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    ThemedText(item.title, ShowCartTheme.type.display2)
                    ThemedText(
                        if (item.auctionOnly) "Auction · from ${money(item.openingMinor)}" else money(item.priceMinor),
                        ShowCartTheme.type.title,
                    )
                    ThemedText(
                        listOfNotNull(
                            item.condition.ifBlank { null },
                            if (item.soldOut) "Sold out" else "${item.remaining} left",
                            if (d.shippingMinor > 0) "${money(d.shippingMinor)} shipping" else "Free shipping",
                        ).joinToString(" · "),
                        ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                    )
                }
            }
            item {
                Row(
                    Modifier.fillMaxWidth().clickable { onOpenStore(d.seller.handle) },
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(d.seller.handle, d.seller.avatarUrl, 40)
                    Column(Modifier.weight(1f)) {
                        ThemedText(d.seller.displayName, ShowCartTheme.type.bodyStrong)
                        ThemedText(
                            "★ ${"%.1f".format(d.seller.rating)} (${d.seller.reviewCount}) · ${d.seller.followers} followers",
                            ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                        )
                    }
                    if (d.seller.live) LiveBadge("LIVE", Modifier.clickable { onOpenShow(d.seller.liveShowId) })
                }
            }
            d.nextShow?.let { show ->
                item { ActionRow(Glyph.Clock, if (show.live) "Live now: ${show.title}" else "Next show: ${show.title}", "Bid on this seller's lots live.") { onOpenShow(show.id) } }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (mine) {
                        ThemedText("This is your listing.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                    } else if (item.buyable) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            ThemedText("Quantity", ShowCartTheme.type.body, Modifier.weight(1f))
                            IconTap(Glyph.Minus, { if (quantity > 1) quantity-- })
                            ThemedText(quantity.toString(), ShowCartTheme.type.bodyStrong)
                            IconTap(Glyph.Plus, { if (quantity < item.remaining) quantity++ })
                        }
                        PrimaryButton("Buy now", { onBuyNow(item.id, quantity) }, Modifier.fillMaxWidth())
                        SecondaryButton(if (d.inCart > 0) "Add to cart (${d.inCart} in cart)" else "Add to cart", {
                            scope.launch {
                                when (val r = api.setCartQuantity(token, item.id, d.inCart + quantity)) {
                                    is ApiResult.Ok -> {
                                        detail.value = d.copy(inCart = d.inCart + quantity)
                                        onChanged()
                                        toast.show("Added to cart")
                                    }
                                    is ApiResult.Failed -> toast.show(r.message, true)
                                }
                            }
                        }, Modifier.fillMaxWidth())
                    } else {
                        ThemedText(if (item.soldOut) "Sold out." else "Sold at live auction only.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
                    }
                    val offer = d.myOffer
                    when {
                        mine -> Unit
                        offer != null && offer.accepted && offer.orderId.isNotBlank() ->
                            ActionRow(Glyph.Tag, "Offer accepted at ${money(offer.agreedMinor)}", "Pay to have it shipped.") { onGetQuote(offer.orderId) }
                        offer != null && offer.open ->
                            ThemedText(
                                if (offer.countered) "The seller countered at ${money(offer.counterMinor)}." else "Your offer of ${money(offer.amountMinor)} is waiting for the seller.",
                                ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary,
                            )
                        item.buyable && !offering -> LinkText("Make an offer", action = { offering = true })
                        item.buyable -> OfferBox(api, token.orEmpty(), item, toast, { offering = false }) { offering = false; reload++ }
                    }
                    if (!mine) ActionRow(Glyph.Message, "Message the seller", "Ask ${d.seller.displayName} about this item.") { onMessage(d.seller.handle, item.id) }
                }
            }
            if (d.description.isNotBlank()) {
                item { Overline("Description") }
                item { ThemedText(d.description, ShowCartTheme.type.body) }
            }
            if (d.reviews.isNotEmpty()) {
                item { Overline("Reviews of ${d.seller.displayName}") }
                items(d.reviews.take(3)) { r ->
                    Column {
                        ThemedText("★".repeat(r.rating.coerceIn(0, 5)) + "  " + r.buyerName.ifBlank { r.buyerHandle }, ShowCartTheme.type.captionStrong)
                        if (r.text.isNotBlank()) ThemedText(r.text, ShowCartTheme.type.body)
                    }
                }
                item { LinkText("All reviews", action = { onOpenSeller(d.seller.handle) }) }
            }
            if (d.moreFromSeller.isNotEmpty()) item { ItemStrip("More from ${d.seller.displayName}", d.moreFromSeller, onOpenItem) }
            if (d.similar.isNotEmpty()) item { ItemStrip("Similar items", d.similar, onOpenItem) }
        }
    }
}

@Composable
private fun ItemStrip(title: String, items: List<ApiItemCard>, onOpenItem: (String) -> Unit) {
    Column {
        Overline(title)
        LazyRow {
            items(items, key = { it.id }) { c -> Column(Modifier.width(150.dp)) { ItemTile(c, onOpenItem) } }
        }
    }
}

/** The offer input: an amount in dollars, sent through sendOffer. */
@Composable
private fun OfferBox(api: ShowCartApi, token: String, item: ApiItemCard, toast: Toast, onCancel: () -> Unit, onSent: () -> Unit) {
    val scope = rememberCoroutineScope()
    var amount by remember { mutableStateOf("") }
    val problem = remember { mutableStateOf<String?>(null) }
    val sending = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        ThemedText("Your offer (buy now ${money(item.buyNowMinor)})", ShowCartTheme.type.bodyStrong)
        ShopField(amount, { amount = it; problem.value = null }, "Amount, e.g. 20.00", Modifier.fillMaxWidth(), number = true)
        problem.value?.let { ThemedText(it, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SecondaryButton("Cancel", onCancel, Modifier.weight(1f))
            PrimaryButton("Send offer", {
                val minor = amount.trim().removePrefix("$").toBigDecimalOrNull()?.movePointRight(2)?.toLong()
                if (minor == null || minor <= 0) {
                    problem.value = "Enter an amount."
                } else {
                    sending.value = true
                    scope.launch { sendOffer(api, token, item, minor, { toast.show("Offer sent"); onSent() }, problem, sending) }
                }
            }, Modifier.weight(1f), enabled = !sending.value)
        }
    }
}

/** Saves or unsaves the listing on the server and updates the shown detail. */
internal fun toggleSave(
    api: ShowCartApi,
    d: ApiItemDetail,
    scope: CoroutineScope,
    token: String,
    toast: Toast,
    detailState: MutableState<ApiItemDetail?>,
) {
    scope.launch {
        when (val r = api.toggleSaved(token, d.item.id)) {
            is ApiResult.Ok -> {
                detailState.value = detailState.value?.copy(saved = r.value)
                toast.show(if (r.value) "Saved" else "Removed from saved")
            }
            is ApiResult.Failed -> toast.show(r.message, true)
        }
    }
}
