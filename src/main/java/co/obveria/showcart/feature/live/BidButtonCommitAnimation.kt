package co.obveria.showcart.feature.live

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/**
 * Plays the commit animation of the bid button:
 *  - when committed, translate the button to the right by `travel` px
 *    and hold briefly
 *  - animate back to rest
 */
internal suspend fun bidButtonCommit(committed: Boolean, offset: Animatable<Float, AnimationVector1D>, travel: Float) {
    if (committed) {
        offset.animateTo(travel, tween(durationMillis = 90))
        // Holds at full travel before returning; a committed run takes about 90 + 140 + 220 = 450
        // ms, otherwise only 220 ms.
        delay(140L)
    }
    offset.animateTo(0f, tween(220, easing = FastOutSlowInEasing))
}
