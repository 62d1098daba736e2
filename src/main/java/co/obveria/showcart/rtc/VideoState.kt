package co.obveria.showcart.rtc

/**
 * Renderer state for the video playback layer.
 */
sealed interface VideoState {
    /**
     * Sealed, so a when over these four states needs no else branch.
     */
    data object Idle : VideoState
    data object Buffering : VideoState
    data object Playing : VideoState
    data object Unavailable : VideoState
}
