package co.obveria.showcart.rtc

import kotlinx.coroutines.flow.StateFlow

/** Publishes the phone's camera and microphone to a show. */
interface RtcProvider {
    val state: StateFlow<RtcState>
    val facing: StateFlow<Facing>
    val muted: StateFlow<Boolean>

    /** Starts publishing to [channel], the ingest address of the show. */
    fun start(channel: String)
    fun stop()
    fun flipCamera()
    fun setMuted(value: Boolean)
}
