package co.obveria.showcart.feature.sell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// Panel with a tinted round icon next to a title and a body text.
@Composable
private fun StatusBlock(
    glyph: Glyph,
    tint: Color,
    title: String,
    body: String,
) {
    // Modifier order matters here: clip comes before background so the panel fill gets rounded
    // corners, and padding comes after background so the 16dp inset is also filled.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Clipping before background makes the tint fill only the pill shape, not the whole 42dp
        // square.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(tint),
            contentAlignment = Alignment.Center,
        ) {
            // The icon size of 21 is half the 42 box. The inverse content color keeps it readable
            // on the tint.
            GlyphIcon(glyph, ShowCartTheme.color.contentInverse, sizeDp = 21)
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ThemedText(title, ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold))
            // Only the font size is overridden, and the rest of the theme body style is kept.
            ThemedText(body, ShowCartTheme.type.body.copy(fontSize = 14.sp), color = ShowCartTheme.color.contentSecondary)
        }
    }
}
