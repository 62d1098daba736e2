package co.obveria.showcart.design

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Gradient color pairs picked by [stageBrush]. */
private val stagePairs = listOf(
    Color(0xFF2F6BFF) to Color(0xFF0F2662),
    Color(0xFFFF2E46) to Color(0xFF690613),
    Color(0xFF7B3FE4) to Color(0xFF241046),
    Color(0xFF0E8A4A) to Color(0xFF05301A),
    Color(0xFFFFC21E) to Color(0xFF754F00),
    Color(0xFF1EA0C4) to Color(0xFF07333F),
    Color(0xFFE2102A) to Color(0xFF3D0812),
    Color(0xFF4A5568) to Color(0xFF11151D),
)

/**
 * Returns a stable gradient brush for [seed]; negative seeds are wrapped into range.
 */
@Composable
public fun stageBrush(seed: Int): Brush {
    // Kotlin's % keeps the dividend's sign, so seed -3 gives -3 % 8 = -3. Adding 8 and reducing
    // again yields index 5, and equal seeds always pick the same pair.
    val pair = stagePairs[((seed % stagePairs.size) + stagePairs.size) % stagePairs.size]
    return Brush.linearGradient(listOf(pair.first, pair.second))
}
