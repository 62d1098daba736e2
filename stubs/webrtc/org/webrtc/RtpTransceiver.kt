// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

class RtpTransceiver internal constructor(
    val mid: String,
    val mediaType: MediaStreamTrack.MediaType,
    val direction: RtpTransceiverDirection,
    internal val streamIds: List<String>,
    val sender: RtpSender,
    val receiver: RtpReceiver,
    codecs: List<RtpCapabilities.CodecCapability>,
) {
    enum class RtpTransceiverDirection(internal val sdp: String, internal val sends: Boolean, internal val receives: Boolean) {
        SEND_RECV("sendrecv", true, true), SEND_ONLY("sendonly", true, false),
        RECV_ONLY("recvonly", false, true), INACTIVE("inactive", false, false), STOPPED("inactive", false, false),
    }

    class RtpTransceiverInit(val direction: RtpTransceiverDirection, val streamIds: List<String> = emptyList())

    @Volatile internal var codecs: List<RtpCapabilities.CodecCapability> = codecs
        private set

    /** Orders the m-line's payloads; only codecs the factory offers are allowed. */
    fun setCodecPreferences(preferred: List<RtpCapabilities.CodecCapability>) {
        require(preferred.all { p -> codecs.any { it.name.equals(p.name, true) } }) { "Invalid codec preferences" }
        codecs = preferred
    }
}

class RtpSender internal constructor(private val track: MediaStreamTrack?) {
    var parameters: RtpParameters = RtpParameters(listOf(RtpParameters.Encoding()))
    fun track(): MediaStreamTrack? = track
}

class RtpReceiver internal constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack = track
}

class RtpParameters(val encodings: List<Encoding>) {
    class Encoding {
        var maxBitrateBps: Int? = null
        var maxFramerate: Int? = null
    }
}

class RtpCapabilities(val codecs: List<CodecCapability>) {
    class CodecCapability(
        val preferredPayloadType: Int,
        val name: String,
        val kind: MediaStreamTrack.MediaType,
        val clockRate: Int,
        val numChannels: Int?,
    )
}
