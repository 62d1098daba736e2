package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Intro body: a column of rows, each with a glyph badge, a title and a short description.
@Composable
private fun IntroBody() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows show in list order; adding one needs only another Triple.
        val rows =
            listOf(
                Triple(Glyph.Stopwatch, "About five minutes", "We save your progress, so you can stop and pick it up later."),
                Triple(Glyph.ShieldCheck, "You'll need ID and a payout account", "Both are checked before your first live show, not before you apply."),
                Triple(Glyph.Check, "Usually decided the same day", "You can list on the marketplace while you wait for the decision."),
            )
        // Each Triple unpacks in order as glyph, title, body. Top alignment keeps the badge level
        // with the title when the body wraps onto more lines.
        rows.forEach { (glyph, title, body) ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clip comes before background so the panel fill takes the pill shape; the other
                // way round it would be drawn as a square. The 21 icon is half the 42 dp badge,
                // centred.
                Box(
                    modifier =
                        Modifier.size(42.dp)
                            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                            .background(ShowCartTheme.color.surfacePanel),
                    contentAlignment = Alignment.Center,
                ) { GlyphIcon(glyph, tint = ShowCartTheme.color.actionPrimary, sizeDp = 21) }
                Column(
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // copy changes only size and weight, so the rest of the theme style is kept.
                    ThemedText(title, style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
                    ThemedText(body, style = ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
                }
            }
        }
    }
}
