/*
 * Lays out three onboarding steps that fit together through their types. The interests step yields
 * a set of category ids. The sellers step takes those ids and yields a set of seller handles. The
 * notifications step takes the two counts and reports whether alerts were accepted. Each step
 * keeps its selection in remembered state and releases it only through its onDone callback.
 * Category groups and seller suggestions are read from the catalog objects. All three share one
 * full-screen column with system-bar insets and a bottom button.
 */
package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.catalog.Categories
import co.obveria.showcart.catalog.Seller
import co.obveria.showcart.catalog.Sellers
import co.obveria.showcart.design.CategoryArt
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/** Onboarding step one: pick the categories to tune the feed; hands back their ids. */
@Composable
fun InterestsScreen(onDone: (Set<String>) -> Unit, modifier: Modifier = Modifier) {
    // Starts empty and survives recomposition. It is a set of category ids, so picking the same
    // one twice cannot double count.
    var picked by remember { mutableStateOf(emptySet<String>()) }
    Column(
        modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().navigationBarsPadding()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Spacer(Modifier.size(16.dp))
        ThemedText("What are you into?", ShowCartTheme.type.display2)
        ThemedText("Pick a few and we'll fill your feed with shows you'll like.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
        // Three fixed columns. weight(1f) confines the grid to the space between the heading and
        // the button, so the grid scrolls while the button stays visible.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each group gets a header item spanning the whole line (maxLineSpan), followed by its
            // categories as ordinary cells.
            Categories.groups.forEach { (group, categories) ->
                item(span = { GridItemSpan(maxLineSpan) }) { ThemedText(group, ShowCartTheme.type.title, modifier = Modifier.padding(top = 6.dp)) }
                items(categories, key = { it.id }) { c ->
                    val on = c.id in picked
                    val shape = RoundedCornerShape(ShowCartTheme.shape.md)
                    // A tap removes the id if picked and adds it otherwise. A picked tile gets a
                    // 2.5dp primary-colour border instead of the 1dp subtle one.
                    Column(
                        Modifier.clip(shape).background(ShowCartTheme.color.surfacePanel)
                            .border(if (on) 2.5.dp else 1.dp, if (on) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.borderSubtle, shape)
                            .clickable { picked = if (on) picked - c.id else picked + c.id }.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        CategoryArt(id = c.id, hue = c.hue, motif = c.motif, modifier = Modifier.size(44.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)))
                        ThemedText(c.label, ShowCartTheme.type.caption, maxLines = 2)
                    }
                }
            }
        }
        // Disabled while nothing is picked. Otherwise the label shows the count; picking two
        // categories gives "Continue (2)".
        PrimaryButton(
            text = if (picked.isEmpty()) "Pick at least one" else "Continue (${picked.size})",
            onClick = { onDone(picked) },
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            enabled = picked.isNotEmpty(),
        )
    }
}

/**
 * Onboarding step two: sellers suggested for the picked interests, the top one of each already
 * ticked; hands back the handles to follow.
 */
@Composable
fun FollowSellersScreen(interests: Set<String>, onDone: (Set<String>) -> Unit, modifier: Modifier = Modifier) {
    // Both values are keyed on interests. If a different set arrives, the shelves are rebuilt and
    // the selection resets to the default follows, dropping any manual changes.
    val shelves = remember(interests) { Sellers.suggestionsFor(interests) }
    var following by remember(interests) { mutableStateOf(Sellers.defaultFollows(interests)) }
    Column(
        modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().navigationBarsPadding()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Spacer(Modifier.size(16.dp))
        ThemedText("Follow some sellers", ShowCartTheme.type.display2)
        ThemedText("We'll tell you when they go live.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            shelves.forEach { (title, sellers) ->
                item { ThemedText(title, ShowCartTheme.type.title, modifier = Modifier.padding(top = 8.dp)) }
                // The key joins shelf title and handle, so keys stay distinct if a handle is
                // listed under more than one title. Because following is a set of handles,
                // toggling any such row toggles every row for that seller.
                items(sellers, key = { "$title/${it.handle}" }) { s ->
                    val on = s.handle in following
                    SellerRow(s, on) { following = if (on) following - s.handle else following + s.handle }
                }
            }
        }
        // Always enabled, so continuing with an empty set is allowed. The label counts the
        // handles, for example "Follow 3 and continue".
        PrimaryButton(
            text = if (following.isEmpty()) "Continue" else "Follow ${following.size} and continue",
            onClick = { onDone(following) },
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        )
    }
}

/**
 * One suggested seller: avatar, name, rating and tagline, and a follow pill. Only the pill
 * responds to taps, not the row.
 */
@Composable
private fun SellerRow(seller: Seller, following: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SellerAvatar(seller.handle, modifier = Modifier.size(40.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)), imageUrl = seller.avatarUrl)
        Column(Modifier.weight(1f)) {
            ThemedText(seller.displayName, ShowCartTheme.type.bodyStrong, maxLines = 1)
            // Rating and tagline share one line and are cut to a single line when too long.
            ThemedText("★ ${seller.rating} · ${seller.tagline}", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary, maxLines = 1)
        }
        ThemedText(
            if (following) "Following" else "Follow",
            ShowCartTheme.type.captionStrong,
            color = if (following) ShowCartTheme.color.contentSecondary else ShowCartTheme.color.actionOnPrimary,
            modifier = Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(if (following) ShowCartTheme.color.surfaceSunken else ShowCartTheme.color.actionPrimary)
                .clickable(onClick = onToggle).padding(horizontal = 14.dp, vertical = 8.dp),
        )
    }
}

/** Onboarding step three: live-show alerts on or off, with what they will cover. */
@Composable
fun NotificationsScreen(interests: Int, following: Int, onDone: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // The numbers come in as counts, not the sets, so this step only words the message and reports
    // the choice.
    Column(
        modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().navigationBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // This spacer and the second one have equal weights, which centres the text block
        // vertically and pushes both buttons to the bottom.
        Spacer(Modifier.weight(1f))
        BrandMark()
        ThemedText("Never miss a drop", ShowCartTheme.type.display2)
        // Each noun is singular only for a count of exactly 1. With 1 seller followed and 3
        // interests, the text reads "the 1 seller you follow" and "your 3 interests".
        ThemedText(
            "Get a nudge when the $following ${if (following == 1) "seller" else "sellers"} you follow go live " +
                "and when shows start in your $interests ${if (interests == 1) "interest" else "interests"}.",
            ShowCartTheme.type.body,
            color = ShowCartTheme.color.contentSecondary,
        )
        Spacer(Modifier.weight(1f))
        // Both buttons end the step through onDone, with true for accepting and false for "Not
        // now".
        PrimaryButton(text = "Turn on notifications", onClick = { onDone(true) }, modifier = Modifier.fillMaxWidth())
        SecondaryButton(text = "Not now", onClick = { onDone(false) }, modifier = Modifier.fillMaxWidth())
    }
}
