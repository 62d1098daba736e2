// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media or ICE: it keeps the signalling state a peer connection
// goes through (offer SDP made from the transceivers, gathered host candidates, the answer
// applied, connection state reaching CONNECTED) and counts stats from the time connected.
package org.webrtc

import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * Unlike libwebrtc, nothing here touches the network. Setting the local description writes one
 * loopback host candidate straight into it and never calls onIceCandidate. Any remote description
 * that passes the m-line count check moves the state to CONNECTING and then CONNECTED at once.
 * onSignalingChange is never called, and stats are worked out from elapsed time rather than
 * measured.
 */
class PeerConnection internal constructor(
    private val factory: PeerConnectionFactory,
    @Suppress("unused") private val configuration: RTCConfiguration,
    private val observer: Observer,
) {
    interface Observer {
        fun onSignalingChange(newState: SignalingState)
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onConnectionChange(newState: PeerConnectionState)
        fun onIceGatheringChange(newState: IceGatheringState)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(dataChannel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>)
    }

    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    enum class PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }
    enum class SdpSemantics { PLAN_B, UNIFIED_PLAN }
    enum class ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    class IceServer(val urls: List<String>)

    class RTCConfiguration(val iceServers: List<IceServer>) {
        var sdpSemantics: SdpSemantics = SdpSemantics.UNIFIED_PLAN
        var continualGatheringPolicy: ContinualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE
    }

    private val transceivers = mutableListOf<RtpTransceiver>()
    private val sessionId = Random.nextLong(1, Long.MAX_VALUE)
    private val ufrag = token(8)
    private val pwd = token(24)
    private val port = Random.nextInt(50_000, 60_000)
    private val trackIds = AtomicInteger()
    @Volatile private var state = PeerConnectionState.NEW
    @Volatile private var connectedAt = 0L

    @Volatile var localDescription: SessionDescription? = null
        private set
    @Volatile var remoteDescription: SessionDescription? = null
        private set

    fun connectionState(): PeerConnectionState = state

    /** A transceiver with no local track (receive-only viewers). */
    fun addTransceiver(mediaType: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        add(mediaType, null, init)

    /** A transceiver sending [track]. */
    fun addTransceiver(track: MediaStreamTrack, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver =
        add(track.kind, track, init)

    private fun add(kind: MediaStreamTrack.MediaType, track: MediaStreamTrack?, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver {
        check(state != PeerConnectionState.CLOSED) { "PeerConnection is closed" }
        val remoteId = "remote-${kind.label}-${trackIds.incrementAndGet()}"
        val remote = if (kind == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) VideoTrack(remoteId) else AudioTrack(remoteId)
        val codecs = factory.capabilities(kind).codecs
        return RtpTransceiver(transceivers.size.toString(), kind, init.direction, init.streamIds, RtpSender(track), RtpReceiver(remote), codecs)
            .also { transceivers += it }
    }

    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) {
        // The constraints argument is ignored here.
        factory.signaling.execute {
            if (state == PeerConnectionState.CLOSED) observer.onCreateFailure("PeerConnection is closed")
            else if (transceivers.isEmpty()) observer.onCreateFailure("Nothing to offer: no transceivers")
            else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, offer(candidates = false)))
        }
    }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) {
        factory.signaling.execute {
            if (state == PeerConnectionState.CLOSED) return@execute observer.onSetFailure("PeerConnection is closed")
            if (!sdp.description.startsWith("v=0")) return@execute observer.onSetFailure("Failed to parse SessionDescription")
            localDescription = sdp
            observer.onSetSuccess()
            // Host candidates only: this machine's loopback, gathered at once.
            this.observer.onIceGatheringChange(IceGatheringState.GATHERING)
            localDescription = SessionDescription(sdp.type, offer(candidates = true))
            this.observer.onIceGatheringChange(IceGatheringState.COMPLETE)
        }
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) {
        factory.signaling.execute {
            val sections = sdp.description.split("\nm=").size - 1
            when {
                state == PeerConnectionState.CLOSED -> observer.onSetFailure("PeerConnection is closed")
                sdp.type == SessionDescription.Type.ANSWER && localDescription == null ->
                    observer.onSetFailure("Called in wrong state: no local offer")
                !sdp.description.trimStart().startsWith("v=0") || sections == 0 ->
                    observer.onSetFailure("Failed to parse SessionDescription")
                // Only the number of m-lines is compared with the transceivers, whereas the real
                // library parses the whole description and matches it against the offer.
                sections != transceivers.size ->
                    observer.onSetFailure("The order of m-lines in answer doesn't match order in offer")
                else -> {
                    remoteDescription = sdp
                    observer.onSetSuccess()
                    move(PeerConnectionState.CONNECTING)
                    connectedAt = System.currentTimeMillis()
                    move(PeerConnectionState.CONNECTED)
                }
            }
        }
    }


    fun getStats(callback: RTCStatsCollectorCallback) {
        factory.signaling.execute { callback.onStatsDelivered(stats()) }
    }

    fun close() {
        state = PeerConnectionState.CLOSED
        connectedAt = 0L
    }

    private fun move(next: PeerConnectionState) {
        state = next
        observer.onConnectionChange(next)
    }

    /** Counters as if media flowed at each sender's cap (or a default rate) since CONNECTED. */
    private fun stats(): RTCStatsReport {
        val nowUs = System.currentTimeMillis() * 1000
        val ms = if (connectedAt == 0L) 0L else System.currentTimeMillis() - connectedAt
        val map = LinkedHashMap<String, RTCStats>()
        transceivers.forEach { t ->
            val video = t.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
            val encoding = t.sender.parameters.encodings.first()
            // Unlike libwebrtc's measured counters, these grow linearly. With no cap, video over
            // 2,000 ms gives 1,500,000 × 2,000 / 8,000 = 375,000 bytes and 30 × 2,000 / 1,000 = 60
            // frames, and the inbound figures equal the outbound ones.
            val bps = (encoding.maxBitrateBps ?: if (video) 1_500_000 else 32_000).toLong()
            val fps = (encoding.maxFramerate ?: 30).toLong()
            val bytes = bps * ms / 8_000
            val frames = fps * ms / 1_000
            val kind = t.mediaType.label
            if (t.direction.sends && t.sender.track() != null) {
                map["OT${t.mid}"] = RTCStats(nowUs, "outbound-rtp", "OT${t.mid}", buildMap {
                    put("kind", kind); put("bytesSent", bytes); if (video) put("framesSent", frames)
                })
                map["S${t.mid}"] = RTCStats(nowUs, "media-source", "S${t.mid}", buildMap {
                    put("kind", kind); if (video) put("frames", frames)
                })
            }
            if (t.direction.receives) {
                map["IT${t.mid}"] = RTCStats(nowUs, "inbound-rtp", "IT${t.mid}", buildMap {
                    put("kind", kind); put("bytesReceived", bytes); if (video) put("framesDecoded", frames)
                })
            }
        }
        return RTCStatsReport(nowUs, map)
    }

    private fun offer(candidates: Boolean): String {
        val crlf = "\r\n"
        val sb = StringBuilder()
        sb.append("v=0").append(crlf)
            .append("o=- $sessionId 2 IN IP4 127.0.0.1").append(crlf)
            .append("s=-").append(crlf)
            .append("t=0 0").append(crlf)
            .append("a=group:BUNDLE ${transceivers.joinToString(" ") { it.mid }}").append(crlf)
            .append("a=msid-semantic: WMS").append(crlf)
        transceivers.forEach { t ->
            val codecs = t.codecs
            sb.append("m=${t.mediaType.label} 9 UDP/TLS/RTP/SAVPF ${codecs.joinToString(" ") { "${it.preferredPayloadType}" }}").append(crlf)
                .append("c=IN IP4 0.0.0.0").append(crlf)
                .append("a=ice-ufrag:$ufrag").append(crlf)
                .append("a=ice-pwd:$pwd").append(crlf)
                .append("a=fingerprint:sha-256 ${FINGERPRINT}").append(crlf)
                .append("a=setup:actpass").append(crlf)
                .append("a=mid:${t.mid}").append(crlf)
                .append("a=${t.direction.sdp}").append(crlf)
            t.sender.track()?.let { sb.append("a=msid:${t.streamIds.firstOrNull() ?: "-"} ${it.id()}").append(crlf) }
            sb.append("a=rtcp-mux").append(crlf)
            codecs.forEach { c ->
                sb.append("a=rtpmap:${c.preferredPayloadType} ${c.name}/${c.clockRate}${c.numChannels?.let { "/$it" } ?: ""}").append(crlf)
            }
            if (candidates) {
                sb.append("a=candidate:1 1 udp 2122260223 127.0.0.1 $port typ host").append(crlf)
                    .append("a=end-of-candidates").append(crlf)
            }
        }
        return sb.toString()
    }

    private companion object {
        val FINGERPRINT = (1..32).joinToString(":") { "%02X".format(Random.nextInt(256)) }
        fun token(n: Int) = (1..n).map { "abcdefghijklmnopqrstuvwxyz0123456789"[Random.nextInt(36)] }.joinToString("")
    }
}
