package co.obveria.showcart.design

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * Text in a theme type style. An unspecified [color] falls back to the style's own colour, then to
 * contentPrimary.
 */
@Composable
fun ThemedText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    val resolved = color.takeOrElse { style.color.takeOrElse { ShowCartTheme.color.contentPrimary } }
    BasicText(
        text = text,
        modifier = modifier,
        style = style.copy(color = resolved),
        overflow = overflow,
        maxLines = maxLines,
    )
}
