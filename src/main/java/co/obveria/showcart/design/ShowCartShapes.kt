package co.obveria.showcart.design

import androidx.compose.ui.unit.Dp

/** Radius scale. */
data class ShowCartShapes(
    val xs: Dp,
    val sm: Dp,
    val md: Dp,
    val lg: Dp,
    val pill: Dp,
)
