/*
 * Draws a highlighted self-service suggestion card for a chosen support topic as a lazy-list item.
 * A row holds a question glyph beside a column with a fixed bold heading and the topic's selfServe
 * text in the secondary content colour. Theme tokens supply the corner shape, colours and type
 * styles, so the card follows the active theme.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.SupportTopic
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

internal class ContactUsTopicDetails(
    private val chosen: SupportTopic
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(ShowCartTheme.color.surfacePanel)
                .border(1.dp, ShowCartTheme.color.actionPrimary, RoundedCornerShape(ShowCartTheme.shape.md))
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Top alignment keeps this 20 dp glyph level with the heading even when the selfServe
            // text wraps.
            GlyphIcon(Glyph.Question, tint = ShowCartTheme.color.actionPrimary, sizeDp = 20)
            // Heading and body sit 4 dp apart and start-aligned.
            Column(Modifier, Arrangement.spacedBy(4.dp), Alignment.Start) {
                ThemedText(
                    "This might be quicker",
                    style = ShowCartTheme.type.headline.copy(fontWeight = FontWeight.Bold, fontSize = 14.sp)
                )
                // Only this body line varies with the topic; the heading stays fixed.
                ThemedText(
                    chosen.selfServe,
                    style = ShowCartTheme.type.body.copy(fontSize = 14.sp),
                    color = ShowCartTheme.color.contentSecondary
                )
            }
        }
    }
}
