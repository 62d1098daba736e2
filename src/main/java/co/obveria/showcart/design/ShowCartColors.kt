/*
 * Holds the palette as named color roles for surfaces, content, actions, live and reward accents,
 * status, strokes and media, so screens refer to a role rather than a raw color.
 */
package co.obveria.showcart.design

import androidx.compose.ui.graphics.Color

/**
 * As a data class, palettes with equal values compare equal, and copy derives a variant that
 * changes only some roles.
 */
data class ShowCartColors(
    val surfaceGround: Color,
    val surfacePanel: Color,
    val surfaceSunken: Color,
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentTertiary: Color,
    val contentInverse: Color,
    val contentLink: Color,
    val borderSubtle: Color,
    val actionPrimary: Color,
    val actionPrimaryPressed: Color,
    val actionOnPrimary: Color,
    val liveIndicator: Color,
    val liveOnIndicator: Color,
    val rewardAccent: Color,
    val rewardOnAccent: Color,
    val statusSuccess: Color,
    val statusWarning: Color,
    val statusDanger: Color,
    val strokeStrong: Color,
    val surfaceMuted: Color,
    val surfaceSubtle: Color,
    val accentDefault: Color,
    val contentOnMedia: Color,
    val sellSteel: Color,
)
