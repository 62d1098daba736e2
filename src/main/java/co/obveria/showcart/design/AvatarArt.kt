package co.obveria.showcart.design

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight

/**
 * Seller avatar. When [imageUrl] is present the remote image is shown; otherwise a stable hue is derived
 * from the handle (so each seller keeps one colour) and painted as a two-tone linear gradient, with the
 * handle's initials centred in white on top.
 */
@Composable
fun SellerAvatar(handle: String, modifier: Modifier = Modifier, imageUrl: String? = null) {
    if (!imageUrl.isNullOrBlank()) {
        RemoteImage(url = imageUrl, modifier = modifier, contentDescription = handle)
        return
    }
    // Stable, positive hue hash off the handle.
    val seed = handle.fold(11) { acc, c -> (acc * 31 + c.code) }
    // The fold can overflow and go negative, and Kotlin's % keeps the dividend's sign, so 360 is
    // added before the second %: seed -7 gives 353.
    val hue = ((seed % 360) + 360) % 360
    val top = Color.hsl(hue.toFloat(), 0.58f, 0.44f)
    // Offset 26 degrees and wrapped, so hue 350 gives 16.
    val bottom = Color.hsl(((hue + 26) % 360).toFloat(), 0.62f, 0.24f)
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The draw lambda is remembered per colour pair and rebuilt only when the hue changes.
        Canvas(
            modifier = Modifier.matchParentSize(),
            onDraw = remember<DrawScope.() -> Unit>(top, bottom) {
                { drawRect(Brush.linearGradient(listOf(top, bottom))) }
            },
        )
        ThemedText(
            text = initials(handle),
            style = ShowCartTheme.type.headline.copy(fontWeight = FontWeight.ExtraBold),
            color = Color.White,
        )
    }
}

private fun initials(handle: String): String {
    val parts = handle.filter { it.isLetterOrDigit() }
    // Takes first and middle characters: "a-bcde" filters to "abcde", giving "AC".
    return when {
        parts.isEmpty() -> "?"
        parts.length == 1 -> parts.uppercase()
        else -> "${parts.first().uppercaseChar()}${parts[parts.length / 2].uppercaseChar()}"
    }
}
