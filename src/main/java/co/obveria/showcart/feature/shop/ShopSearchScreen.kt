/*
 * Runs shop searches and shows the results. `input` holds the typed text, while `query` holds the
 * committed search. `run` trims the text, commits it, bumps `attempt` and moves it to the front of
 * the recents. An effect keyed on `query` and `attempt` fetches the results, so running the same
 * text again fetches anew. While `query` is blank, the page offers category matches for the typed
 * text and the recent searches. Once it is set, the page shows counted tabs and a two-column grid
 * of items, sellers or shows.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiSearch
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.search

/**
 * Shop search: items, sellers and shows for the query. Each search run goes to the front of
 * [recentSearches] through [onRecentsChanged]; before a search the recent ones are offered.
 */
@Composable
fun ShopSearchScreen(
    api: ShowCartApi?,
    authToken: String?,
    recentSearches: List<String>,
    onRecentsChanged: (List<String>) -> Unit,
    cartCount: Int,
    onBack: () -> Unit,
    onOpenListing: (String) -> Unit,
    onOpenStore: (String) -> Unit,
    onOpenLive: (String) -> Unit,
    onOpenCategory: (String) -> Unit,
    onOpenCart: () -> Unit,
) {
    // Survives recreation together with `query`.
    var input by rememberSaveable { mutableStateOf("") }
    // The query the shown results belong to; blank before the first search.
    var query by rememberSaveable { mutableStateOf("") }
    // Lost on recreation. The effect then runs again for the saved query and reloads the results.
    var results by remember { mutableStateOf<ApiSearch?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Kept across searches, so a new search opens on the tab last chosen.
    var tab by remember { mutableStateOf(ResultTab.Items) }
    // Bumped on every run, so repeating the current query still restarts the effect.
    var attempt by remember { mutableStateOf(0) }
    // Blank or whitespace-only text is ignored. For example, with recents ["Lamps", "shoes"],
    // running " Shoes " commits "Shoes". The recents become ["Shoes", "Lamps"], because the match
    // ignores case.
    val run = { q: String ->
        val text = q.trim()
        if (text.isNotEmpty()) {
            // Writing back the trimmed text fills the field when a recent search is tapped.
            input = text
            query = text
            attempt++
            onRecentsChanged(listOf(text) + recentSearches.filterNot { it.equals(text, ignoreCase = true) })
        }
    }
    // `query` is cleared when the field empties, which also restarts this effect; the blank guard
    // then stops it.
    LaunchedEffect(api, authToken, query, attempt) {
        val client = api ?: return@LaunchedEffect
        if (query.isBlank()) return@LaunchedEffect
        // Clears the old results, so Loading shows instead of stale results while the new search
        // runs.
        results = null
        problem = null
        when (val r = client.search(query, authToken)) {
            is ApiResult.Ok -> { results = r.value; problem = null }
            is ApiResult.Failed -> problem = r.message
        }
    }
    ShopPage("Search", onBack, actions = { IconTap(Glyph.Cart, onOpenCart, cartCount) }) {
        Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Emptying the field drops the committed query and returns to the suggestions. The old
            // results stay in state but are not shown.
            ShopField(input, { input = it; if (it.isBlank()) query = "" }, "Search items, sellers and shows", Modifier.weight(1f), onDone = { run(input) })
            // Both the keyboard's search key (through `onDone`) and this icon run the typed text.
            IconTap(Glyph.Search, { run(input) })
        }
        if (query.isBlank()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Category matches appear only for non-blank text, at most 6 of them.
                val cats = if (input.isBlank()) emptyList() else Categories.search(input).take(6)
                // A category with a blank group gets "Category" as its subtitle.
                cats.forEach { c -> ActionRow(Glyph.Tag, c.label, c.group.ifBlank { "Category" }) { onOpenCategory(c.id) } }
                if (recentSearches.isNotEmpty()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Overline("Recent searches")
                        // An empty weighted Row that pushes Clear to the right edge.
                        Row(Modifier.weight(1f)) {}
                        // The recent list belongs to the caller; clearing hands it an empty list.
                        LinkText("Clear", action = { onRecentsChanged(emptyList()) })
                    }
                    recentSearches.forEach { s ->
                        ThemedText(s, ShowCartTheme.type.body, Modifier.fillMaxWidth().clickable { run(s) }.padding(vertical = 8.dp))
                    }
                }
            }
            return@ShopPage
        }
        Row(Modifier.padding(16.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val r = results
            // While results load the counts are null, so the pills show bare labels, such as
            // "Items" before and "Items (12)" after.
            ResultTab.entries.forEach { t ->
                val n = when (t) {
                    ResultTab.Items -> r?.items?.size
                    ResultTab.Sellers -> r?.sellers?.size
                    ResultTab.Shows -> r?.shows?.size
                }
                Pill(if (n == null) t.label else "${t.label} ($n)", t == tab) { tab = t }
            }
        }
        val r = results
        when {
            // Covers a missing api, and a failed search, since the effect cleared the results
            // before asking.
            api == null || (r == null && problem != null) ->
                ThemedText(problem ?: "The shop is offline.", ShowCartTheme.type.body, Modifier.padding(16.dp), color = ShowCartTheme.color.contentSecondary)
            r == null -> Loading()
            else -> LazyVerticalGrid(GridCells.Fixed(2), contentPadding = PaddingValues(10.dp)) {
                when (tab) {
                    ResultTab.Items -> {
                        // Adds a full-width "nothing matches" cell ahead of the (empty) items.
                        if (r.items.isEmpty()) nothing(query)
                        items(r.items, key = { it.id }) { item -> ItemTile(item, onOpenListing, onOpenLive) }
                    }
                    ResultTab.Sellers -> {
                        if (r.sellers.isEmpty()) nothing(query)
                        // Sellers take the full grid width, so they stack one per row. Keys are
                        // handles, so each handle must be unique.
                        items(r.sellers, key = { it.handle }, span = { GridItemSpan(maxLineSpan) }) { s ->
                            Row(
                                Modifier.fillMaxWidth().clickable { onOpenStore(s.handle) }.padding(6.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Avatar(s.handle, s.avatarUrl, 44)
                                Column(Modifier.weight(1f)) {
                                    ThemedText(s.displayName, ShowCartTheme.type.bodyStrong)
                                    ThemedText("@${s.handle} · ${s.followers} followers", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                                }
                                if (s.live) LiveBadge("LIVE")
                            }
                        }
                    }
                    ResultTab.Shows -> {
                        if (r.shows.isEmpty()) nothing(query)
                        items(r.shows, key = { it.id }, span = { GridItemSpan(maxLineSpan) }) { show ->
                            ActionRow(
                                Glyph.Clock, show.title,
                                show.sellerName + " · " + when {
                                    show.live -> "live now"
                                    show.scheduledAt > 0 -> dateText(show.scheduledAt)
                                    else -> show.status
                                },
                            ) { onOpenLive(show.id) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A full-width grid cell saying nothing matched the query.
 */
private fun LazyGridScope.nothing(query: String) {
    item(span = { GridItemSpan(maxLineSpan) }) {
        ThemedText("Nothing matches \"$query\".", ShowCartTheme.type.body, Modifier.padding(6.dp), color = ShowCartTheme.color.contentSecondary)
    }
}
