/*
 * Renders one lazy-list row that shows the state of a request for a copy of the user's data. A
 * DataRequestState chooses the colour and glyph of a round badge, plus a headline and caption next
 * to it. Nothing else is read, so the row changes only when the state passed in changes.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.DataRequestState
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

@Composable
internal fun LazyItemScope.DownloadDataRequestItem(state: DataRequestState) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(18.dp),
    ) {
        // The else branch covers None and Expired, so both get the same sunken, neutral badge.
        val statusColor = when (state) {
            DataRequestState.Ready -> ShowCartTheme.color.statusSuccess
            DataRequestState.Preparing -> ShowCartTheme.color.statusWarning
            else -> ShowCartTheme.color.surfaceSunken
        }
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(statusColor),
            contentAlignment = Alignment.Center,
        ) {
            // Like the colour, None and Expired fall through to else and share the Document glyph.
            val glyph = when (state) {
                DataRequestState.Ready -> Glyph.Check
                DataRequestState.Preparing -> Glyph.Stopwatch
                else -> Glyph.Document
            }
            GlyphIcon(glyph, tint = ShowCartTheme.color.contentInverse, sizeDp = 20)
        }
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // This when has no else, so the compiler requires it to list every state. A new
            // DataRequestState would fail to compile here and in the caption below, but would
            // silently get the neutral badge above.
            val title = when (state) {
                DataRequestState.Ready -> "Your data is ready"
                DataRequestState.Preparing -> "We're putting it together"
                DataRequestState.None -> "Nothing requested"
                DataRequestState.Expired -> "That link has expired"
            }
            ThemedText(
                title,
                style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            )
            // Each caption pairs with the title of the same state, so edit the two together.
            val caption = when (state) {
                DataRequestState.Ready -> "The link works for seven days from when it was made."
                DataRequestState.Preparing -> "We'll email you when it's done, usually within 48 hours."
                DataRequestState.None -> "Ask for a copy of everything we hold about you."
                DataRequestState.Expired -> "Links expire on purpose. Request a fresh copy."
            }
            ThemedText(
                caption,
                style = ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}
