/*
 * Resolves a tenant's colour and shape tokens into Compose values and publishes them, with fixed
 * typography and spacing, through four static composition locals. ShowCartTheme picks the light or
 * dark ColorSet, turns its hex strings into Colors via hex, turns shape numbers into dp, and wraps
 * content in a CompositionLocalProvider. Each resolved value is cached with remember, so token
 * parsing reruns only when its key changes. Reading any local outside ShowCartTheme throws from
 * its default factory.
 */
package co.obveria.showcart.design

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Composition locals ──────────────────────────────────────────────────────
internal val LocalColors = staticCompositionLocalOf<ShowCartColors> {
    // The factory runs only when the local is read with no provider above it, so a missing
    // ShowCartTheme fails fast with an IllegalStateException instead of falling back to a default.
    error("No ShowCartColors. Wrap content in ShowCartTheme(tenant).")
}
internal val LocalShapes = staticCompositionLocalOf<ShowCartShapes> {
    error("No ShowCartShapes. Wrap content in ShowCartTheme(tenant).")
}
internal val LocalTypography = staticCompositionLocalOf<ShowCartTypography> {
    error("No ShowCartTypography. Wrap content in ShowCartTheme(tenant).")
}
internal val LocalSpacing = staticCompositionLocalOf<ShowCartSpacing> {
    error("No ShowCartSpacing. Wrap content in ShowCartTheme(tenant).")
}

/**
 * The single design source for ShowCart.
 *
 * It is the tenant **seam**: swap [tenant] to re-skin everything that reads
 * the provided colours, shapes and typography.
 *
 * @param tenant the brand token set; defaults to [ShowCartTenant]. Its `light`/
 *   `dark` sets and `shape` are resolved into Compose values.
 * @param darkTheme which set to use; defaults to the system setting.
 */
@Composable
fun ShowCartTheme(
    tenant: TenantTheme = ShowCartTenant,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Keyed on the selected set, so toggling darkTheme or swapping tenants re-resolves colours; an
    // equal set keeps the cached result.
    val colors = remember(if (darkTheme) tenant.dark else tenant.light) {
        (if (darkTheme) tenant.dark else tenant.light).resolve()
    }
    val shapes = remember(tenant.shape) { tenant.shape.resolve() }
    // Typography and spacing are not keyed on anything, so they are built once per composition and
    // never vary by tenant.
    val typography = remember { defaultTypography() }
    val spacing = remember { ShowCartSpacing(lg = 16.dp) }
    // Static locals do not track individual readers: providing a new value recomposes the whole
    // content subtree.
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalShapes provides shapes,
        LocalTypography provides typography,
        LocalSpacing provides spacing,
        content = content,
    )
}

/**
 * Every token goes through hex, so one malformed colour string throws here, during composition of
 * ShowCartTheme.
 */
private fun ColorSet.resolve() = ShowCartColors(
    surfaceGround = hex(surfaceGround),
    surfacePanel = hex(surfacePanel),
    surfaceSunken = hex(surfaceSunken),
    contentPrimary = hex(contentPrimary),
    contentSecondary = hex(contentSecondary),
    contentTertiary = hex(contentTertiary),
    contentInverse = hex(contentInverse),
    contentLink = hex(contentLink),
    borderSubtle = hex(borderSubtle),
    actionPrimary = hex(actionPrimary),
    actionPrimaryPressed = hex(actionPrimaryPressed),
    actionOnPrimary = hex(actionOnPrimary),
    liveIndicator = hex(liveIndicator),
    liveOnIndicator = hex(liveOnIndicator),
    rewardAccent = hex(rewardAccent),
    rewardOnAccent = hex(rewardOnAccent),
    statusSuccess = hex(statusSuccess),
    statusWarning = hex(statusWarning),
    statusDanger = hex(statusDanger),
    strokeStrong = hex(strokeStrong),
    surfaceMuted = hex(surfaceMuted),
    surfaceSubtle = hex(surfaceSubtle),
    accentDefault = hex(accentDefault),
    contentOnMedia = hex(contentOnMedia),
    sellSteel = hex(sellSteel),
)

/**
 * Converts each raw shape number to dp one-to-one, so a token of 12 becomes 12.dp.
 */
private fun ShapeSet.resolve() = ShowCartShapes(
    xs = xs.dp,
    sm = sm.dp,
    md = md.dp,
    lg = lg.dp,
    pill = pill.dp,
)

/** Parses `#RRGGBB`, `#AARRGGBB` (alpha first) or `#RGB` to a [Color]. */
fun hex(value: String): Color {
    // Only one leading '#' is removed, and a token without '#' is accepted the same way.
    val h = value.removePrefix("#")
    // Token length alone picks the format; lengths other than 3, 6 or 8, including an empty token,
    // throw.
    val argb = when (h.length) {
        // Prepends an opaque alpha: "1A2B3C" becomes "FF1A2B3C".
        6 -> "FF$h"
        8 -> h                              // #AARRGGBB — alpha already first
        // Each digit is doubled and alpha set opaque: "F0A" becomes "FFFF00AA".
        3 -> "FF" + h.map { "$it$it" }.joinToString("") // #RGB → #RRGGBB
        else -> error("Malformed colour token: $value")
    }
    // Non-hex characters make toLong throw NumberFormatException; the parsed value is read as
    // 0xAARRGGBB, so the alpha byte must come first.
    return Color(argb.toLong(16))
}

/**
 * Default type scale on the platform sans family; [ShowCartTypography.numeric] uses the system
 * monospace family.
 */
private fun defaultTypography(): ShowCartTypography {
    // Only caption, micro and numeric use the monospace family; all other styles use sans.
    val sans = FontFamily.SansSerif
    val mono: FontFamily = FontFamily.Monospace
    return ShowCartTypography(
        display1 = TextStyle(fontFamily = sans, fontWeight = FontWeight.ExtraBold, fontSize = 44.sp, lineHeight = 46.sp, letterSpacing = (-1.6).sp),
        display2 = TextStyle(fontFamily = sans, fontWeight = FontWeight.ExtraBold, fontSize = 36.sp, lineHeight = 40.sp, letterSpacing = (-1.2).sp),
        title = TextStyle(fontFamily = sans, fontWeight = FontWeight.ExtraBold, fontSize = 32.sp, lineHeight = 36.sp, letterSpacing = (-1.0).sp),
        headline = TextStyle(fontFamily = sans, fontWeight = FontWeight.Bold, fontSize = 22.sp, lineHeight = 28.sp, letterSpacing = (-0.4).sp),
        body = TextStyle(fontFamily = sans, fontWeight = FontWeight.SemiBold, fontSize = 17.sp, lineHeight = 24.sp, letterSpacing = (-0.2).sp),
        bodyStrong = TextStyle(fontFamily = sans, fontWeight = FontWeight.Bold, fontSize = 17.sp, lineHeight = 24.sp, letterSpacing = (-0.2).sp),
        label = TextStyle(fontFamily = sans, fontWeight = FontWeight.Medium, fontSize = 13.sp, lineHeight = 18.sp),
        caption = TextStyle(fontFamily = mono, fontWeight = FontWeight.Bold, fontSize = 11.sp, lineHeight = 14.sp, letterSpacing = 1.1.sp),
        captionStrong = TextStyle(fontFamily = sans, fontWeight = FontWeight.Bold, fontSize = 13.sp, lineHeight = 18.sp),
        micro = TextStyle(fontFamily = mono, fontWeight = FontWeight.Medium, fontSize = 10.sp, lineHeight = 12.sp, letterSpacing = 0.8.sp),
        numeric = TextStyle(fontFamily = mono, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 20.sp),
    )
}
