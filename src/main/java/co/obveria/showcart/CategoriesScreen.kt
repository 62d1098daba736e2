/*
 * Renders the Categories tab as a two-column lazy grid. It holds a header with the search field,
 * an optional no-results line, the category tiles, then full-width seller and item sections. The
 * saveable query text is shared with the header, and its trimmed form keys an effect that clears
 * old hits, waits 300 ms and asks the server. Categories are filtered locally on every keystroke,
 * while sellers and items appear only after the pause. Taps go to the three callbacks supplied by
 * the caller.
 */
package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.design.CategoryArt
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiSearch
import co.obveria.showcart.network.search
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.delay

/**
 * The Categories tab: a search bar over the category grid. Typing narrows the categories and, after
 * a short pause, asks the server for matching sellers and items too.
 */
@Composable
internal fun CategoriesScreen(
    onCategoryClick: (String) -> Unit,
    onSellerClick: (String) -> Unit,
    onListingClick: (String) -> Unit,
) {
    // The typed text survives recreation. The server hits are plain state, so the effect fetches
    // them again afterwards.
    val query = rememberSaveable { mutableStateOf("") }
    var hits by remember { mutableStateOf<ApiSearch?>(null) }
    // Trimming means "shoes" and "shoes " share one key, so adding a trailing space doesn't
    // restart the search.
    val q = query.value.trim()
    // A new q cancels the running block, even mid-delay, so only a query left unchanged for 300 ms
    // reaches the server.
    LaunchedEffect(q) {
        // Cleared first, so hits from the previous query never show under the new one.
        hits = null
        if (q.isEmpty()) return@LaunchedEffect
        delay(300)
        // A null api gives null here, which reads below as no sellers and no items.
        hits = AppGraph.api?.search(q, AppGraph.authToken)?.valueOrNull()
    }
    // An empty query shows the All tile followed by every category.
    val categories = if (q.isEmpty()) listOf(Categories.All) + Categories.all else Categories.search(q)
    val sellers = hits?.sellers.orEmpty()
    val listings = hits?.items.orEmpty()
    LazyVerticalGrid(
        GridCells.Fixed(2),
        Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column {
                ThemedText("Categories", ShowCartTheme.type.display2, Modifier.padding(top = 8.dp))
                with(CategorySearchHeader(query)) { Content() }
            }
        }
        // While the pause is pending, sellers and items are still empty, so a query matching no
        // category shows this message until results arrive.
        if (q.isNotEmpty() && categories.isEmpty() && sellers.isEmpty() && listings.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) { with(NoResultsMessage(query)) { Content() } }
        }
        items(categories, key = { it.id }) { c ->
            Box(Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.md)).clickable(onClick = CategoryClickAction(onCategoryClick, c))) {
                // The 1.6 ratio makes a 160 dp wide tile 100 dp tall.
                CategoryArt(c.id, c.hue, Modifier.fillMaxWidth().aspectRatio(1.6f), motif = c.motif)
                ThemedText(c.label, ShowCartTheme.type.bodyStrong, Modifier.align(Alignment.BottomStart).padding(10.dp), color = ShowCartTheme.color.contentOnMedia, maxLines = 2)
            }
        }
        if (sellers.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) { ThemedText("Sellers", ShowCartTheme.type.headline, Modifier.padding(top = 8.dp)) }
            // The "s:" and "i:" prefixes keep seller and item keys distinct from category ids and
            // from each other, since lazy grid keys must be unique.
            items(sellers, key = { "s:" + it.handle }, span = { GridItemSpan(maxLineSpan) }) { s -> SellerCard(onSellerClick, s)() }
        }
        if (listings.isNotEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) { ThemedText("Items", ShowCartTheme.type.headline, Modifier.padding(top = 8.dp)) }
            items(listings, key = { "i:" + it.id }, span = { GridItemSpan(maxLineSpan) }) { l -> CategoryListingRow(l, onListingClick) }
        }
    }
}
