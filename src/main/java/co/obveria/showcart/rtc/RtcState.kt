package co.obveria.showcart.rtc

/** Where an outgoing broadcast stands. */
sealed interface RtcState {
    data object Idle : RtcState
    data object Connecting : RtcState

    /**
     * On air. [elapsedMillis] counts from the connect; the rest is what the provider can see:
     * encoder bitrate, frames the sender dropped, and (for the local demo) audience figures.
     */
    data class Live(
        val elapsedMillis: Long,
        val bitrateKbps: Int = 0,
        val droppedFrames: Int = 0,
        val viewerCount: Int = 0,
        val gifters: Int = 0,
    ) : RtcState

    /** Stopped for good; [reason] is meant for the presenter. */
    data class Failed(val reason: String) : RtcState
}
