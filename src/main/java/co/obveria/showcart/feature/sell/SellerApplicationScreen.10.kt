package co.obveria.showcart.feature.sell

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

@Composable
private fun Note(text: String) {
    ThemedText(
        text = text,
        style = ShowCartTheme.type.caption.copy(fontSize = 13.sp),
        color = ShowCartTheme.color.contentTertiary,
    )
}

@Composable
private fun NextButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(ShowCartTheme.shape.pill)
    // Disabled state swaps to panel and tertiary colours, and clickable ignores taps.
    val background =
        if (enabled) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.surfacePanel
    // Clip comes before background and clickable, so the fill and the ripple follow the pill
    // shape. Padding comes last, so the padded area also takes taps.
    Box(
        modifier =
        Modifier.clip(shape)
            .background(background)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 34.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        ThemedText(
            text = label,
            style = ShowCartTheme.type.headline.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            color =
            if (enabled) {
                ShowCartTheme.color.actionOnPrimary
            } else {
                ShowCartTheme.color.contentTertiary
            },
        )
    }
}

@Composable
private fun CloseGlyph() {
    val strokeColor = ShowCartTheme.color.contentPrimary
    Canvas(modifier = Modifier.size(22.dp)) {
        // Insets the two diagonals by 18% of the shorter side. On the 22dp canvas that is about
        // 3.96dp, so the round caps (half of a 2.2dp stroke, 1.1dp) stay inside the bounds.
        val inset = size.minDimension * 0.18f
        // Only the width of this Stroke is used. The cap is passed to drawLine again.
        val stroke = Stroke(width = size.minDimension * 0.10f, cap = StrokeCap.Round)
        drawLine(
            strokeColor,
            Offset(inset, inset),
            Offset(size.width - inset, size.height - inset),
            stroke.width,
            StrokeCap.Round,
        )
        drawLine(
            strokeColor,
            Offset(size.width - inset, inset),
            Offset(inset, size.height - inset),
            stroke.width,
            StrokeCap.Round,
        )
    }
}
