package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.GlyphChip
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * onClick is nullable so a row can be display-only.
 */
private data class Entry(
    val label: String,
    val detail: String,
    val glyph: Glyph,
    val onClick: (() -> Unit)?,
)

@Composable
private fun SettingRow(entry: Entry, highlight: Boolean = false) {
    /**
     * A null onClick disables clickable, so the row shows no ripple and ignores taps; the chevron
     * is still drawn.
     */
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = entry.onClick != null) { entry.onClick?.invoke() }
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphChip(entry.glyph)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // highlight only changes the label colour; detail and chevron keep their normal
            // colours.
            ThemedText(
                entry.label,
                ShowCartTheme.type.headline,
                color = if (highlight) ShowCartTheme.color.liveIndicator else ShowCartTheme.color.contentPrimary,
            )
            // A blank detail drops the caption line entirely, leaving the label alone and
            // vertically centred against the chip.
            if (entry.detail.isNotBlank()) {
                ThemedText(
                    entry.detail,
                    ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
        ThemedText("›", ShowCartTheme.type.title, color = ShowCartTheme.color.contentTertiary)
    }
}

/**
 * This is a 10dp sunken band that separates groups of rows, not a hairline rule.
 */
@Composable
private fun Divider() =
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(10.dp)
            .background(ShowCartTheme.color.surfaceSunken),
    )
