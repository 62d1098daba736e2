package co.obveria.showcart.design

import androidx.compose.ui.text.TextStyle

/** Typography scale. */
data class ShowCartTypography(
    val display1: TextStyle,
    val display2: TextStyle,
    val title: TextStyle,
    val headline: TextStyle,
    val body: TextStyle,
    val bodyStrong: TextStyle,
    val caption: TextStyle,
    val captionStrong: TextStyle,
    val micro: TextStyle,
    val label: TextStyle,
    val numeric: TextStyle,
)
