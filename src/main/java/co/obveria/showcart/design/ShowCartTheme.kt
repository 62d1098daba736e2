/*
 * Reads the active colors, shapes, typography and spacing from composition locals, with one getter
 * per token group.
 */
package co.obveria.showcart.design

import androidx.compose.runtime.Composable

object ShowCartTheme {

    /** The active theme tokens. */
    val color: ShowCartColors
        /**
         * A composable getter can be read only during composition, and it returns the nearest
         * provided value.
         */
        @Composable
        get() = LocalColors.current

    val shape: ShowCartShapes
        @Composable
        get() = LocalShapes.current

    val type: ShowCartTypography
        @Composable
        get() = LocalTypography.current

    val spacing: ShowCartSpacing
        @Composable
        get() = LocalSpacing.current
}
