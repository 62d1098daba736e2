package co.obveria.showcart.feature.live

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/** Animates the button back to rest. */
internal suspend fun bidButtonReset(offset: Animatable<Float, AnimationVector1D>) {
    // Uses the default spec, unlike the 220 ms tween after a commit.
    offset.animateTo(0f)
}
