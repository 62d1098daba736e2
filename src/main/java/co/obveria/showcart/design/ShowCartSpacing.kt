package co.obveria.showcart.design

import androidx.compose.ui.unit.Dp

/** Spacing scale. */
data class ShowCartSpacing(
    val lg: Dp,
)
