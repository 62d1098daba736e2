package co.obveria.showcart.feature.live

import android.media.ToneGenerator

/**
 * Audio cues for the buyer's bid flow.
 *
 * Every call is guarded: audio is non-essential, and a failed tone must never
 * crash the live window.
 */
class BidFeedback internal constructor(private val tones: ToneGenerator?) {

    /** A bid was accepted — short confirmation beep. */
    fun bidPlaced() {
        // Duration is in milliseconds; a null generator makes this a no-op.
        runCatching { tones?.startTone(ToneGenerator.TONE_PROP_BEEP2, 180) }
    }

    /** A bid was rejected — warning tone. */
    fun blocked() {
        runCatching { tones?.startTone(ToneGenerator.TONE_PROP_NACK, 200) }
    }

    /** Frees the tone; called when the owning composition leaves the screen. */
    internal fun release() {
        // Later tone calls stay inside runCatching, so playing after release cannot crash.
        runCatching { tones?.release() }
    }
}
