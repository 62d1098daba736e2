/*
 * Draws a tappable warning card as a lazy-list row: a bell badge, two lines of text and a trailing
 * chevron, with every tap on the card passed to the caller's callback.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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

import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * The callout shown when push notifications are turned off for the app. Tapping it opens the
 * system settings.
 */
@Composable
private fun LazyItemScope.NotificationSettingsItem(onOpenSystemSettings: () -> Unit) {
    // Modifier order matters here: the first padding is an outer margin outside the card, clip and
    // border share one shape so the fill, outline and ripple follow the same corners, and the last
    // padding is inset inside the clickable area, so the whole card is tappable.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.statusWarning, RoundedCornerShape(ShowCartTheme.shape.md))
            .clickable(onClick = onOpenSystemSettings)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Fixed 38dp badge clipped to the theme's pill shape and filled with the same warning
        // color as the card border.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                .background(ShowCartTheme.color.statusWarning),
            contentAlignment = Alignment.Center,
        ) {
            // The inverse content tint keeps the bell readable against the warning fill.
            GlyphIcon(Glyph.Bell, tint = ShowCartTheme.color.contentInverse, sizeDp = 19)
        }
        // Weight 1f gives the text column all width left after the badge and chevron, so long text
        // wraps instead of pushing the chevron off the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // Only size and weight are overridden; other text attributes come from the theme's
            // headline style.
            ThemedText(
                text = "Push notifications are off for ShowCart",
                style = ShowCartTheme.type.headline.copy(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
            ThemedText(
                text = "Turn them on in your device settings. Until then, nothing below " +
                    "can reach you by push.",
                style = ShowCartTheme.type.caption.copy(fontSize = 13.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
        // The chevron is plain text with no click handler of its own; taps on it reach the row's
        // click handler.
        ThemedText(
            text = "›",
            style = ShowCartTheme.type.title,
            color = ShowCartTheme.color.contentTertiary,
        )
    }
}
