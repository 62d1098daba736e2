/*
 * Loads one seller's profile and newest listings, then lays the storefront out as a two-column
 * lazy grid inside a shared shop page that has a cart action. A launched effect keyed on the
 * client, token and handle fetches the profile first and the listings second, and writes both into
 * remembered state that drives recomposition. Until a profile arrives, the page shows a message or
 * a loading indicator. After that, full-width grid rows hold the header, the follow and message
 * buttons and the tab pills, and the selected tab decides what fills the rows beneath. Following
 * is toggled through the API, and the server's answer is copied back into the profile state.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiSellerProfile
import co.obveria.showcart.network.ItemQuery
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.items
import co.obveria.showcart.network.sellerProfile
import co.obveria.showcart.network.toggleFollow
import kotlinx.coroutines.launch

/**
 * A seller's storefront: the header with follow and message, then the shop, reviews and about
 * tabs. A buyer looking at their own handle gets no follow or message.
 */
@Composable
fun StorefrontScreen(
    api: ShowCartApi?,
    authToken: String?,
    profileHandle: String,
    currentHandle: String,
    cartCount: Int,
    onBack: () -> Unit,
    onOpenListing: (String) -> Unit,
    onOpenLive: (String) -> Unit,
    onOpenChat: (String) -> Unit,
    onCart: () -> Unit,
    initialTab: StoreTab = StoreTab.Shop,
) {
    // Follow taps launch their requests in this scope, which is tied to the screen's place in
    // composition rather than to a single recomposition.
    val scope = rememberCoroutineScope()
    val toast = remember { Toast() }
    var profile by remember { mutableStateOf<ApiSellerProfile?>(null) }
    var listings by remember { mutableStateOf<List<ApiItemCard>>(emptyList()) }
    // Holds only the profile request's failure message; a failed listings request sets nothing and
    // leaves the list empty.
    var problem by remember { mutableStateOf<String?>(null) }
    // Being remembered, the tab starts at initialTab and ignores later changes to that argument.
    var tab by remember { mutableStateOf(initialTab) }
    // Only one leading @ is removed, so "@kicks" and "kicks" request and key the same shop.
    val handle = profileHandle.removePrefix("@")
    // Reruns, cancelling the earlier run, whenever the client, token or stripped handle changes;
    // with no client it returns at once, and the page shows its offline text.
    LaunchedEffect(api, authToken, handle) {
        val client = api ?: return@LaunchedEffect
        // The listings are requested after this even when the profile fails, but without a profile
        // the page never shows them.
        when (val r = client.sellerProfile(handle, authToken)) {
            is ApiResult.Ok -> profile = r.value
            is ApiResult.Failed -> problem = r.message
        }
        (client.items(ItemQuery(seller = handle, sort = co.obveria.showcart.network.ItemSort.Newest), authToken) as? ApiResult.Ok)?.let { listings = it.value }
    }
    // Copied to a local so the null check below smart-casts; a delegated state property can't be
    // smart-cast.
    val p = profile
    // Until the profile loads, the title falls back to the handle, e.g. "@kickscollective".
    ShopPage(p?.seller?.displayName ?: "@$handle", onBack, toast, actions = { IconTap(Glyph.Cart, onCart, cartCount) }) {
        // With no client the page says the shop is offline; with a failed profile it shows the
        // server's message; otherwise it is still loading. The early return ends the page content
        // there.
        if (api == null || p == null) {
            if (problem != null || api == null) ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            else Loading()
            return@ShopPage
        }
        val s = p.seller
        // Compared case-insensitively with any leading @ dropped, so seller "KicksCollective"
        // viewed by "@kickscollective" counts as their own shop and hides follow and message.
        val own = s.handle.equals(currentHandle.removePrefix("@"), ignoreCase = true)
        // Listings take one cell each of the two fixed columns; rows added through full span both
        // columns.
        LazyVerticalGrid(GridCells.Fixed(2), contentPadding = PaddingValues(10.dp)) {
            full {
                Column(Modifier.padding(6.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Avatar(s.handle, s.avatarUrl, 64)
                        Column(Modifier.weight(1f)) {
                            ThemedText(s.displayName, ShowCartTheme.type.headline)
                            ThemedText("@${s.handle}", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                            // The rating is shown to one decimal, e.g. 4.67 becomes "4.7".
                            ThemedText(
                                "★ ${"%.1f".format(s.rating)} (${s.reviewCount}) · ${s.followers} followers · ${s.sales} sold",
                                ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
                            )
                        }
                    }
                    // The live row appears only while the profile carries a show; a tap passes
                    // that show's id out.
                    p.liveShow?.let { show ->
                        Row(Modifier.clickable { onOpenLive(show.id) }, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            LiveBadge("LIVE")
                            ThemedText(show.title, ShowCartTheme.type.bodyStrong)
                        }
                    }
                    if (!own) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The trailing Unit makes this a () -> Unit, which the buttons take,
                            // instead of returning the launched Job.
                            val follow = {
                                scope.launch {
                                    when (val r = api.toggleFollow(authToken, s.handle)) {
                                        is ApiResult.Ok -> {
                                            // Builds on p, the profile captured at this
                                            // composition, and takes the follow flag and follower
                                            // count from the server's answer rather than flipping
                                            // them locally.
                                            profile = p.copy(seller = s.copy(following = r.value.following, followers = r.value.followers))
                                            toast.show(if (r.value.following) "Following ${s.displayName}" else "Unfollowed")
                                        }
                                        is ApiResult.Failed -> toast.show(r.message, true)
                                    }
                                }
                                Unit
                            }
                            // Both button styles share the same toggle; only the look follows the
                            // current flag.
                            if (s.following) SecondaryButton("Following", follow, Modifier.weight(1f))
                            else PrimaryButton("Follow", follow, Modifier.weight(1f))
                            SecondaryButton("Message", { onOpenChat(s.handle) }, Modifier.weight(1f))
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One pill per StoreTab entry in declaration order; a tap sets tab, which
                        // recomposes the rows chosen below.
                        StoreTab.entries.forEach { t -> Pill(t.label, t == tab) { tab = t } }
                    }
                }
            }
            when (tab) {
                StoreTab.Shop -> {
                    // For an empty list the placeholder takes a full row, and the items call that
                    // follows adds nothing.
                    if (listings.isEmpty()) full { StorefrontScreenSingletons.empty() }
                    // Lazy grid keys must be unique, so each listing id is expected to appear
                    // once.
                    items(listings, key = { it.id }) { item -> ItemTile(item, onOpenListing) }
                }
                StoreTab.Reviews -> {
                    full {
                        Column(Modifier.padding(6.dp)) {
                            // The breakdown counts 1 to 5 stars; the best is shown first.
                            p.ratingBreakdown.withIndex().reversed().forEach { (i, n) -> KeyValue("${i + 1} ★", n.toString()) }
                            Divider()
                        }
                    }
                    // The no-reviews line replaces the list, but the rating breakdown above still
                    // shows.
                    if (p.recentReviews.isEmpty()) full { ThemedText("No reviews yet.", ShowCartTheme.type.body, Modifier.padding(6.dp), color = ShowCartTheme.color.contentSecondary) }
                    p.recentReviews.forEach { r ->
                        full {
                            Column(Modifier.padding(6.dp)) {
                                // Stars are clamped to 0..5, so a rating of 7 draws five and a
                                // negative one draws none; a blank buyer name falls back to the
                                // handle.
                                ThemedText("★".repeat(r.rating.coerceIn(0, 5)) + "  " + r.buyerName.ifBlank { r.buyerHandle }, ShowCartTheme.type.captionStrong)
                                if (r.lotTitle.isNotBlank()) ThemedText(r.lotTitle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                                if (r.text.isNotBlank()) ThemedText(r.text, ShowCartTheme.type.body)
                            }
                        }
                    }
                }
                StoreTab.About -> full {
                    Column(Modifier.fillMaxWidth().padding(6.dp)) {
                        if (s.bio.isNotBlank()) ThemedText(s.bio, ShowCartTheme.type.body)
                        KeyValue("Items for sale", s.itemCount.toString())
                        KeyValue("Sold", s.sales.toString())
                        KeyValue("Followers", s.followers.toString())
                        if (p.upcoming.isNotEmpty()) {
                            Overline("Upcoming shows")
                            // A scheduledAt of zero or less reads "Soon"; a tap opens the show by
                            // id like the live row.
                            p.upcoming.forEach { show ->
                                ActionRow(Glyph.Clock, show.title, if (show.scheduledAt > 0) dateText(show.scheduledAt) else "Soon") { onOpenLive(show.id) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * maxLineSpan is 2 in this grid, so content placed here fills the whole row.
 */
private fun LazyGridScope.full(content: @Composable () -> Unit) {
    item(span = { GridItemSpan(maxLineSpan) }) { content() }
}
