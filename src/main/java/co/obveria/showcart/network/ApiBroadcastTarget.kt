package co.obveria.showcart.network

/**
 * Broadcast routing: the show plus its RTMP publish URL and HLS playback URL.
 */
data class ApiBroadcastTarget(
    val show: ApiShow,
    val rtmpUrl: String,
    val hlsUrl: String,
    /** WHIP publish URL; empty when not provided. */
    val whipUrl: String = "",
    /** WHEP playback URL; empty when not provided. */
    val whepUrl: String = "",
)
