package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

// The account screen's promo button, section title and stat card composables,
// which lay out themed text, icons and colored surfaces.

@Composable
private fun SectionTitle(text: String) {
    ThemedText(
        text = text,
        style = ShowCartTheme.type.title,
        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
    )
}

/**
 * The modifier order matters: clip comes before background and clickable so the fill and the press
 * ripple both take the pill shape, and padding comes last so the whole padded area takes taps.
 */
@Composable
private fun PromoButton(
    text: String,
    filled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Pill-shaped button; the filled variant uses the reward accent, the other
    // sits on the sunken surface so it reads as secondary.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(
                if (filled) ShowCartTheme.color.rewardAccent
                else ShowCartTheme.color.surfaceSunken
            )
            .clickable(onClick = onClick)
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text color follows the same filled flag as the background, keeping each fill paired with
        // its matching text color.
        ThemedText(
            text = text,
            style = ShowCartTheme.type.headline,
            color = if (filled) ShowCartTheme.color.rewardOnAccent
            else ShowCartTheme.color.contentPrimary,
        )
    }
}

/**
 * Uses the same modifier order as PromoButton: clip, then background and clickable, then inner
 * padding.
 */
@Composable
private fun StatCard(
    glyph: Glyph,
    title: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A tappable summary card with an icon, a one-line title and a one-line detail.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        GlyphIcon(glyph = glyph, tint = ShowCartTheme.color.contentPrimary, sizeDp = 24)
        // maxLines = 1 cuts a long title or detail to one line instead of letting the card grow
        // taller.
        ThemedText(title, style = ShowCartTheme.type.headline, maxLines = 1)
        ThemedText(
            detail,
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
            maxLines = 1,
        )
    }
}
