/*
 * Two pill-shaped buttons that share one layout: a box of at least 52dp height, clipped to the
 * theme's pill radius, filled, made clickable, then padded around a single-line centred label.
 * PrimaryButton fills with actionPrimary and can be disabled; SecondaryButton fills with the panel
 * colour, adds a thin border and is always clickable. Both draw their label through ThemedText, so
 * overlong text ends in an ellipsis rather than wrapping.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** The filled call-to-action button: actionPrimary pill with an on-primary label. Dimmed when disabled. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // One shape value is used by the clip here and, in SecondaryButton, by the border too, so fill
    // and outline follow the same corners.
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    // Order matters: clip comes before background and clickable, so the fill and the press
    // indication stay inside the pill; padding comes last, so taps on the padded area still count.
    // When disabled, alpha 0.45 dims the whole button and clickable ignores taps.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 52.dp)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(ShowCartTheme.color.actionPrimary)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 keeps the button one line high; a long label ends in an ellipsis.
        ThemedText(text, ShowCartTheme.type.body, color = ShowCartTheme.color.actionOnPrimary, maxLines = 1)
    }
}

/** The outlined companion of [PrimaryButton]: panel-filled pill with a subtle border. */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    // Border is drawn after clip and background with the same shape, so the outline sits on the
    // pill's edge.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 52.dp)
            .clip(shape)
            .background(ShowCartTheme.color.surfacePanel)
            .border(1.dp, ShowCartTheme.color.borderSubtle, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Label uses contentPrimary rather than an on-primary colour, since the fill here is the
        // panel colour.
        ThemedText(text, ShowCartTheme.type.body, color = ShowCartTheme.color.contentPrimary, maxLines = 1)
    }
}
