/*
 * Builds the home feed screen: a top bar of search, cart, message, notification and rewards
 * buttons above a two-column lazy grid of shows. HomeScreen keeps the selected feed filter as
 * local state and derives feed sections from the live shows and the viewer's interests. It then
 * adds full-width rows (filter rail, coming-up strip, empty message, section headings, optional
 * shop slot) around the show cards. Navigation is left to the caller: taps on cards and top-bar
 * buttons only invoke the callback parameters. startsText turns a scheduled epoch-millisecond time
 * into the label on each coming-up card.
 */
package co.obveria.showcart.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.catalog.DemoShowFeed
import co.obveria.showcart.catalog.FeedFilter
import co.obveria.showcart.catalog.FeedFilters
import co.obveria.showcart.catalog.Show
import co.obveria.showcart.catalog.ShowStatus
import co.obveria.showcart.design.CategoryArt
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Show ids must be unique within liveShows and within upcoming, because the grid and the coming-up
 * row key their items by id.value, and Compose lazy lists reject duplicate keys. The loaded flag
 * only changes the empty-feed wording; interests are category ids matched against each show's
 * category.id.
 */
@Composable
public fun HomeScreen(
    onOpenShow: (ShowId) -> Unit,
    onRewards: () -> Unit = {},
    onSearch: () -> Unit = {},
    onMessages: () -> Unit = {},
    onNotifications: () -> Unit = {},
    unreadMessages: Int = 0,
    unreadNotifications: Int = 0,
    modifier: Modifier = Modifier,
    liveShows: List<Show> = DemoShowFeed.live(),
    loaded: Boolean = true,
    interests: Set<String> = emptySet(),
    myHandle: String = "you",
    upcoming: List<Show> = emptyList(),
    cartCount: Int = 0,
    onCart: () -> Unit = {},
    shop: (@Composable () -> Unit)? = null,
) {
    // Held with remember rather than saved state, so the selection starts again at ForYou whenever
    // this composable re-enters composition.
    var filter by remember { mutableStateOf(FeedFilters.ForYou) }

    // Recomputed only when the filter, the live list or the interests change. Example: interests
    // {"a"} and live categories [a, b, a] give "Picked for you" with the two a-shows and "Also
    // live now" with the b-show.
    val sections =
        remember(filter, liveShows, interests) {
            // A category filter matches its own id against each show's category id and yields one
            // unheaded section, which may be empty.
            if (!filter.personalised) {
                listOf(FeedSection(null, liveShows.filter { it.category.id == filter.id }))
            } else {
                // With no interests, or none that match, preferred is empty, and the whole feed
                // becomes a single unheaded section.
                val preferred = liveShows.filter { it.category.id in interests }
                // Removes every show equal to one in preferred and keeps the remaining shows in
                // their original order. Headings appear only when both halves are non-empty.
                val rest = liveShows - preferred.toSet()
                when {
                    preferred.isEmpty() -> listOf(FeedSection(null, rest))
                    rest.isEmpty() -> listOf(FeedSection(null, preferred))
                    else ->
                        listOf(
                            FeedSection("Picked for you", preferred),
                            FeedSection("Also live now", rest),
                        )
                }
            }
        }
    // Flattened only to test whether the feed is empty; the grid itself is filled per section
    // below.
    val shows = sections.flatMap { it.shows }

    Column(modifier = modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding()) {
        TopBar(onRewards, onSearch, onMessages, onNotifications, unreadMessages, unreadNotifications, cartCount, onCart)
        // Rows that must span both columns use GridItemSpan(maxLineSpan); show cards each take one
        // column.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Choosing a chip writes the filter state, which invalidates the remembered sections
            // and rebuilds the grid.
            item(span = { GridItemSpan(maxLineSpan) }) {
                FilterRail(
                    selected = filter,
                    myHandle = myHandle,
                    onSelect = { filter = it },
                )
            }
            // The personalised filter shows every upcoming show without narrowing by interests; a
            // category filter applies the same category-id match as the live feed. The strip is
            // skipped entirely when nothing remains.
            val calendar = if (filter.personalised) upcoming else upcoming.filter { it.category.id == filter.id }
            if (calendar.isNotEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    ComingUpStrip(calendar) { onOpenShow(it.id) }
                }
            }
            // Placed after the rail and the strip, so the filters stay usable while the feed is
            // empty or still loading.
            if (shows.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) { NobodyLive(loaded) }
            }
            // A null heading means no heading row, so a single-section feed shows its cards
            // directly.
            sections.forEach { section ->
                section.heading?.let { heading ->
                    item(span = { GridItemSpan(maxLineSpan) }) { FeedHeading(heading) }
                }
                // Keys stay unique across sections because preferred and rest split liveShows
                // without overlap.
                items(items = section.shows, key = { it.id.value }) { s ->
                    ShowCard(show = s, onClick = { onOpenShow(s.id) })
                }
            }
            // The optional shop content is always the last grid row and spans the full width.
            if (shop != null) {
                item(span = { GridItemSpan(maxLineSpan) }) { shop() }
            }
        }
    }
}

/**
 * The search pill takes all leftover width through weight(1f), while the four buttons keep a fixed
 * 44dp. The whole pill is clickable and only displays a placeholder label; no text is entered
 * here.
 */
@Composable
private fun TopBar(
    onRewards: () -> Unit,
    onSearch: () -> Unit,
    onMessages: () -> Unit,
    onNotifications: () -> Unit,
    unreadMessages: Int,
    unreadNotifications: Int,
    cartCount: Int,
    onCart: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier =
                Modifier.weight(1f)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.surfacePanel)
                    .clickable(onClick = onSearch)
                    .padding(horizontal = 16.dp, vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GlyphIcon(Glyph.Search, tint = ShowCartTheme.color.contentSecondary, sizeDp = 19)
            ThemedText(
                "Search",
                ShowCartTheme.type.body.copy(fontSize = 16.sp),
                color = ShowCartTheme.color.contentTertiary,
                maxLines = 1,
            )
        }
        // A count of zero or less passes unread = false, so that button shows no badge.
        Action(Glyph.Cart, cartCount > 0, cartCount, onCart)
        Action(Glyph.Message, unreadMessages > 0, unreadMessages, onMessages)
        Action(Glyph.Bell, unreadNotifications > 0, unreadNotifications, onNotifications)
        // The rewards button is filled with contentPrimary, unlike the plain Action buttons. Its
        // accessibility label is the glyph's enum name.
        Box(
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(ShowCartTheme.color.contentPrimary).clickable(onClick = onRewards)
                .semantics { contentDescription = Glyph.Gift.name },
            contentAlignment = Alignment.Center,
        ) {
            GlyphIcon(Glyph.Gift, tint = ShowCartTheme.color.rewardAccent, sizeDp = 22)
        }
    }
}

/**
 * The clickable inner box fills the 44dp parent, so the badge drawn at TopEnd overlays the icon
 * without changing layout or shrinking the touch area. With unread set, a positive count gives a
 * numbered badge and any other count gives a 9dp dot.
 */
@Composable
private fun Action(
    glyph: Glyph,
    unread: Boolean = false,
    count: Int = 0,
    onClick: () -> Unit = {},
) {
    Box(modifier = Modifier.size(44.dp), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier.matchParentSize().clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .clickable(onClick = onClick).semantics { contentDescription = glyph.name },
            contentAlignment = Alignment.Center,
        ) {
            GlyphIcon(glyph, tint = ShowCartTheme.color.contentPrimary, sizeDp = 23)
        }
        if (unread) {
            // Example: count 3 shows "3", and count 12 shows "9+". The 17dp minimum size keeps a
            // single digit round, and horizontal padding widens the pill for "9+".
            if (count > 0) {
                // Counter badge, capped at "9+"
                Box(
                    modifier =
                        Modifier.align(Alignment.TopEnd)
                            .defaultMinSize(17.dp, 17.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.liveIndicator)
                            .padding(horizontal = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText(
                        if (count > 9) "9+" else count.toString(),
                        ShowCartTheme.type.label.copy(fontSize = 10.sp, letterSpacing = 0.sp),
                        color = ShowCartTheme.color.liveOnIndicator,
                        maxLines = 1,
                    )
                }
            } else {
                // Dot-only marker, inset 7dp from the top-end corner so that it sits on the icon
                // rather than the button edge.
                Box(
                    modifier =
                        Modifier.align(Alignment.TopEnd)
                            .padding(top = 7.dp, end = 7.dp)
                            .size(9.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.liveIndicator),
                )
            }
        }
    }
}

/**
 * Renders every entry of FeedFilters.all in its given order. The highlighted chip is the one equal
 * to selected.
 */
@Composable
private fun FilterRail(
    selected: FeedFilter,
    myHandle: String,
    onSelect: (FeedFilter) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val filters = FeedFilters.all
        // Filter ids double as lazy-list keys, so they must be unique within FeedFilters.all.
        items(items = filters, key = { it.id }) { filter ->
            FilterChip(filter, filter == selected, myHandle) { onSelect(filter) }
        }
    }
}

/**
 * Each chip has a fixed 78 by 92 dp size so that all chips line up. Selection swaps the background
 * to rewardAccent and the label colour to rewardOnAccent, and adds a 2.5dp outline. The border is
 * applied before clickable and padding, so it traces the outer clipped edge.
 */
@Composable
private fun FilterChip(
    filter: FeedFilter,
    selected: Boolean,
    myHandle: String,
    onClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier.width(78.dp)
                .height(92.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(if (selected) ShowCartTheme.color.rewardAccent else ShowCartTheme.color.surfacePanel)
                .then(
                    if (selected) {
                        Modifier.border(
                            2.5.dp,
                            ShowCartTheme.color.contentPrimary,
                            RoundedCornerShape(ShowCartTheme.shape.md),
                        )
                    } else {
                        // The empty Modifier leaves the chain unchanged for unselected chips.
                        Modifier
                    },
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 6.dp, vertical = 7.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        ThemedText(
            filter.label,
            ShowCartTheme.type.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold, lineHeight = 13.sp),
            color = if (selected) ShowCartTheme.color.rewardOnAccent else ShowCartTheme.color.contentPrimary,
            maxLines = 2,
        )
        // Pushes the artwork to the bottom, so a label of one or two lines never moves the image.
        Spacer(Modifier.weight(1f))
        // The personalised chip shows the viewer's own avatar built from myHandle; category chips
        // draw generated artwork from the filter's id, hue and motif.
        if (filter.personalised) {
            SellerAvatar(myHandle, modifier = Modifier.size(38.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)))
        } else {
            CategoryArt(
                id = filter.id,
                hue = filter.hue,
                motif = filter.motif,
                modifier = Modifier.size(42.dp).clip(RoundedCornerShape(ShowCartTheme.shape.sm)),
            )
        }
        Spacer(Modifier.height(2.dp))
    }
}

/**
 * The column is seller row, 0.65 aspect-ratio cover, title, then subtitle. The whole column is one
 * click target.
 */
@Composable
private fun ShowCard(
    show: Show,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SellerAvatar(
                handle = show.seller.handle,
                modifier = Modifier.size(26.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)),
                imageUrl = show.seller.avatarUrl,
            )
            ThemedText(
                show.seller.handle,
                ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                maxLines = 1,
            )
        }
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(0.65f).clip(RoundedCornerShape(ShowCartTheme.shape.md)),
        ) {
            // A blank cover URL is passed as null, with the show's thumbnailSeed supplied as
            // fallbackSeed.
            RemoteImage(url = show.coverUrl.ifBlank { null }, modifier = Modifier.fillMaxSize(), fallbackSeed = show.thumbnailSeed)
            // Only shows with status Live get the red badge with their viewer count, so other
            // statuses show a bare cover.
            if (show.status == ShowStatus.Live) {
                Box(
                    modifier =
                        Modifier.align(Alignment.TopStart)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                            .background(ShowCartTheme.color.liveIndicator)
                            .padding(horizontal = 9.dp, vertical = 5.dp),
                ) {
                    ThemedText(
                        "Live • ${show.viewers}",
                        ShowCartTheme.type.caption.copy(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                        color = ShowCartTheme.color.liveOnIndicator,
                    )
                }
            }
        }
        // A non-blank flag is prefixed to the title with a space; a blank flag leaves the title
        // alone.
        ThemedText(
            (if (show.flag.isBlank()) show.title else "${show.flag} ${show.title}"),
            ShowCartTheme.type.headline.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 20.sp),
            maxLines = 2,
        )
        // With a current bid, the subtitle reads the category label, a bullet, the bid's format()
        // output and "now"; with a null bid it is the category label only.
        val sub = show.currentBid?.let { "${show.category.label} • ${it.format()} now" } ?: show.category.label
        ThemedText(sub, ShowCartTheme.type.caption.copy(fontSize = 13.sp), color = ShowCartTheme.color.contentTertiary, maxLines = 1)
    }
}

/**
 * Before loading finishes (loaded false) only the searching title is shown; afterwards the title
 * changes and an explanatory paragraph is added.
 */
@Composable
private fun NobodyLive(loaded: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText(if (loaded) "Nobody is live right now" else "Looking for live shows…", ShowCartTheme.type.title)
        if (loaded) {
            ThemedText(
                "Shows appear here the moment a seller goes live. Follow the sellers you like and we’ll tell you when they start.",
                ShowCartTheme.type.body,
                color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}

/**
 * Shared by the section headings and the "Coming up" strip, so they share one style and spacing.
 */
@Composable
private fun FeedHeading(text: String) {
    ThemedText(text, ShowCartTheme.type.title, modifier = Modifier.padding(top = 6.dp, bottom = 2.dp))
}

/**
 * Cards are 140dp wide with a 16:9 cover, a start-time pill, the title and the seller handle. A
 * tap hands the whole Show to onOpen, and HomeScreen maps it to the id.
 */
@Composable
private fun ComingUpStrip(shows: List<Show>, onOpen: (Show) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        FeedHeading("Coming up")
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(items = shows, key = { it.id.value }) { show ->
                Column(
                    modifier = Modifier.width(140.dp).clip(RoundedCornerShape(ShowCartTheme.shape.md))
                        .background(ShowCartTheme.color.surfacePanel).clickable { onOpen(show) },
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                    ) {
                        RemoteImage(url = show.coverUrl.ifBlank { null }, modifier = Modifier.fillMaxSize(), fallbackSeed = show.thumbnailSeed)
                        Box(
                            modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)
                                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                                .background(ShowCartTheme.color.surfaceGround)
                                .padding(horizontal = 9.dp, vertical = 4.dp),
                        ) {
                            // The pill text comes from startsText, using the show's scheduledAt in
                            // epoch milliseconds.
                            ThemedText(startsText(show.scheduledAt), ShowCartTheme.type.caption, maxLines = 1)
                        }
                    }
                    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        ThemedText(show.title, ShowCartTheme.type.caption, maxLines = 1)
                        ThemedText(show.seller.handle, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary, maxLines = 1)
                    }
                }
            }
        }
    }
}

/**
 * A zero or negative time is treated as unscheduled and shown as "Soon". Both the show time and
 * today are taken in the device's default zone. The time uses a 12-hour pattern whose AM/PM text
 * follows the default locale.
 */
private fun startsText(epochMillis: Long): String {
    if (epochMillis <= 0L) return "Soon"
    val zone = ZoneId.systemDefault()
    val at = Instant.ofEpochMilli(epochMillis).atZone(zone)
    val today = LocalDate.now(zone)
    val time = at.format(DateTimeFormatter.ofPattern("h:mm a"))
    // Compares calendar dates, not 24-hour spans. A show at 12:10 AM seen at 11:50 PM the night
    // before reads "Tomorrow 12:10 AM" although it is 20 minutes away. Past dates and dates two or
    // more days ahead fall to the weekday, day and short-month form.
    return when (at.toLocalDate()) {
        today -> "Today $time"
        today.plusDays(1) -> "Tomorrow $time"
        else -> at.format(DateTimeFormatter.ofPattern("EEE d MMM")) + " $time"
    }
}
