package co.obveria.showcart.feature.live

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Advances the button offset by [delta] px, clamped to `[0, travel]`.
 */
internal suspend fun bidButtonDrag(offset: Animatable<Float, AnimationVector1D>, delta: Float, travel: Float) {
    // Snaps, not animates: value 80, delta 50, travel 100 gives 100; travel must be non-negative.
    offset.snapTo((offset.value + delta).coerceIn(0f, travel))
}
