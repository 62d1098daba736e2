/*
 * Renders feed lines in a scrolling column anchored to the bottom, and jumps to the newest line
 * whenever the last line changes. ChatStream owns the scroll state and hands each line to ChatLine
 * with the author callback. A tap on a name reports that exact author string upward.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * The room's chat and event feed, newest at the bottom. A tap on a line's author opens them.
 */
@Composable
fun ChatStream(lines: List<FeedLine>, onAuthor: (String) -> Unit, modifier: Modifier = Modifier) {
    val list = rememberLazyListState()
    // Follows the newest line as it arrives.
    LaunchedEffect(lines.lastOrNull()) { if (lines.isNotEmpty()) list.scrollToItem(lines.lastIndex) }
    // Alignment.Bottom in spacedBy packs a short feed against the bottom edge, leaving the empty
    // space above it.
    LazyColumn(modifier = modifier, state = list, verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Bottom)) {
        // Lines carry no id; each line object keeps its identity while it stays in the feed.
        items(
            count = lines.size,
            key = ChatStreamItemsKey({ System.identityHashCode(it) }, lines),
            contentType = ChatStreamItemsContentType(ChatStreamItemsNullKey, lines),
        ) { index -> ChatLine(lines[index], onAuthor) }
    }
}

@Composable
private fun ChatLine(line: FeedLine, onAuthor: (String) -> Unit) {
    // The when must name every FeedTone, so a new tone fails to compile until it is given a colour
    // here.
    val tone = when (line.tone) {
        FeedTone.Normal -> Color.White
        FeedTone.Live -> ShowCartTheme.color.liveIndicator
        FeedTone.Reward -> ShowCartTheme.color.rewardAccent
        FeedTone.System -> Color(0xFFCBD2DE)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Lines with a blank author show text only, so onAuthor is never called with a blank name
        // from here.
        if (line.author.isNotBlank()) {
            ThemedText(
                line.author,
                ShowCartTheme.type.caption.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.clickable { onAuthor(line.author) },
                color = Color(0xFFCBD2DE),
                maxLines = 1,
            )
        }
        // Only the message text takes the tone. It has no line limit, so long messages wrap.
        ThemedText(line.text, ShowCartTheme.type.caption, color = tone)
    }
}
