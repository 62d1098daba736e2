@file:JvmName("BidFeedbackKt")

package co.obveria.showcart.feature.live

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

/** A [BidFeedback] tied to the composition's lifecycle. */
@Composable
fun rememberBidFeedback(): BidFeedback =
    // 70 % volume. Construction itself is guarded too; on failure there is no tone.
    remember { BidFeedback(runCatching { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70) }.getOrNull()) }
        .also { feedback -> DisposableEffect(feedback) { onDispose { feedback.release() } } }
