/*
 * Draws a short caption-sized tag on the liveIndicator colour with liveOnIndicator text, rounded
 * to the theme's xs radius and kept to a single line.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** A small liveIndicator tag carrying [label] in caption type. */
@Composable
fun LiveBadge(label: String, modifier: Modifier = Modifier) {
    // Clip precedes background so the colour takes the rounded corners; padding follows, so the
    // 8dp by 4dp space sits inside the coloured area.
    ThemedText(
        label,
        ShowCartTheme.type.caption,
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.xs))
            .background(ShowCartTheme.color.liveIndicator)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = ShowCartTheme.color.liveOnIndicator,
        maxLines = 1,
    )
}
