/*
 * Publishes the phone's camera and microphone over a send-only WebRTC peer connection and shows
 * the camera in a Compose preview. The stage composable binds a SurfaceViewRenderer, which opens
 * the camera and starts the preview. start records the session URL and, once a renderer exists,
 * dials: it builds the peer, exchanges an offer for an answer through WebRtcSignalling, then caps
 * the encoder at the current quality tier. Connection-state callbacks either start a once-a-second
 * stats loop that publishes Live state or route through dropped, which retries a bounded number of
 * times before reporting Failed.
 */
package co.obveria.showcart.rtc

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport
import org.webrtc.RendererCommon
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Full-bleed live camera preview fused with the [WebRtcBroadcaster] session. The renderer is bound
 * to the broadcaster once at creation.
 *
 * The broadcaster is unbound when the renderer is released and when the stage leaves composition.
 */
@Composable
fun WebRtcBroadcastStage(broadcaster: WebRtcBroadcaster, modifier: Modifier = Modifier) {
    AndroidView(
        modifier = modifier,
        factory = { ctx: Context ->
            SurfaceViewRenderer(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Binding inside the factory runs once per created view, so the camera opens as
                // soon as the preview surface exists.
                broadcaster.bind(this)
            }
        },
        onRelease = { broadcaster.unbind() },
    )
    // Keyed on the broadcaster, so swapping in another instance unbinds the old one; unbind may
    // then run twice with onRelease, and the second pass finds the media and renderer fields
    // already null.
    DisposableEffect(broadcaster) {
        onDispose { broadcaster.unbind() }
    }
}

/**
 * On-device WebRTC publisher. The phone captures its own camera + microphone
 * and ships one audio+video stream.
 *
 * The lifecycle is decoupled: the camera can open and show a preview before a
 * show exists ([bind]), and the peer connection only comes up once a session
 * URL arrives ([start]).
 */
class WebRtcBroadcaster(
    private val scope: CoroutineScope,
    private val context: Context,
    initialQuality: BroadcastQuality = BroadcastQuality.default,
) : RtcProvider, TunableUplink {

    /**
     * Starts at 0.0 until the first estimate arrives.
     */
    private val _uplinkMbps = MutableStateFlow(0.0)

    /**
     * Last network strength fed in through [applyMeasuredUplink]; it stays put
     * while a peer connection is up.
     */
    val uplinkMbps: StateFlow<Double> = _uplinkMbps.asStateFlow()

    /**
     * Moves Idle → Connecting → Live, or to Failed; stop and unbind put it back to Idle.
     */
    private val _state = MutableStateFlow<RtcState>(RtcState.Idle)
    override val state: StateFlow<RtcState> = _state.asStateFlow()
    private val _facing = MutableStateFlow(Facing.Back)
    override val facing: StateFlow<Facing> = _facing.asStateFlow()
    private val _muted = MutableStateFlow(false)
    override val muted: StateFlow<Boolean> = _muted.asStateFlow()
    private val _lastError = MutableStateFlow<String?>(null)
    val lastError = _lastError.asStateFlow()

    /**
     * A non-null renderer is the precondition for start to dial; otherwise the URL waits in
     * pendingUrl.
     */
    private var renderer: SurfaceViewRenderer? = null
    /**
     * Survives retries and is replayed by bind; only stop clears it, which also makes dropped give
     * up instead of reconnecting.
     */
    private var pendingUrl: String? = null
    private var connectJob: Job? = null

    // ── Media (one capturer / source / track trio) ───────────────────────────
    private var videoTrack: VideoTrack? = null
    private var audioTrack: AudioTrack? = null
    private var capturer: CameraVideoCapturer? = null
    private var helper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private var peer: PeerConnection? = null

    /**
     * URL returned by the signalling exchange; hangUp uses it to tell the server the session
     * ended.
     */
    private var sessionUrl: String? = null
    /**
     * Counts consecutive drops; reset by start and on every CONNECTED.
     */
    private var attempts = 0
    /**
     * Set on CONNECTED; the ticker reports time since this moment.
     */
    private var startedAt = 0L
    /**
     * Read by openCamera for the capture format and by dial for the bitrate and frame-rate caps.
     */
    private var quality = initialQuality
    private var ticker: Job? = null


    /** What the encoder is actually producing right now. */
    override val activeQuality: BroadcastQuality get() = quality

    /**
     * Outside uplink estimate. Ignored while a peer connection is up; otherwise
     * it records the estimate and picks the tier the next capture starts with.
     */
    override fun applyMeasuredUplink(mbps: Double) {
        // Once a peer exists the tier is frozen, so a new estimate cannot change the caps already
        // set on the live sender.
        if (peer != null) return
        _uplinkMbps.value = mbps
        // A camera that is already open keeps its capture format; the new tier only reaches
        // startCapture after closeCamera and a fresh openCamera, and reaches the bitrate cap on
        // the next dial.
        quality = BroadcastQuality.bestFor(mbps)
    }

    /** Wire the camera preview straight to [view]; the broadcast starts later from [start]. */
    fun bind(view: SurfaceViewRenderer) {
        // Rebinding the same view is a no-op, so the camera is not reopened and the sink is not
        // added twice.
        if (renderer === view) return
        renderer = view
        // init is wrapped so an init failure does not stop the scaling, mirroring and camera setup
        // below.
        runCatching { view.init(WebRtcEngine.eglContext, null) }
        view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        view.setEnableHardwareScaler(true)
        view.setMirror(_facing.value == Facing.Front)
        if (!openCamera()) return
        videoTrack?.addSink(view)
        // Covers the order where start ran before any renderer existed and returned early after
        // saving the URL.
        pendingUrl?.let { start(it) }   // a start() may have arrived before the view
    }

    /** Drop the preview and release the camera + peer. */
    fun unbind() {
        // stop clears pendingUrl first, so a later bind shows a preview but does not start
        // broadcasting on its own.
        stop()
        closeCamera()
        runCatching { renderer?.release() }
        renderer = null
    }

    // ── camera (open-and-preview, before any peer) ───────────────────────────

    private fun openCamera(): Boolean {
        // Idempotent: with a track already present the existing capturer is reused unchanged.
        if (videoTrack != null) return true
        val factory = WebRtcEngine.factory(context)
        val enumerator = Camera2Enumerator(context)
        val names = enumerator.deviceNames
        // Prefers a camera matching the current facing; if none matches, falls back to the first
        // device listed.
        val name = names.find { if (_facing.value == Facing.Front) enumerator.isFrontFacing(it) else enumerator.isBackFacing(it) }
            ?: names.firstOrNull()
        if (name == null) { _state.value = RtcState.Failed("No camera on this device"); return false }
        val cap = enumerator.createCapturer(name, null)
            ?: run { _state.value = RtcState.Failed("Couldn't open the camera"); return false }
        val h = SurfaceTextureHelper.create("ShowCartCapture", WebRtcEngine.eglContext)
        val source = factory.createVideoSource(false)
        cap.initialize(h, context, source.capturerObserver)
        try { cap.startCapture(quality.height, quality.width, quality.fps) } catch (t: Throwable) {
            // Each dispose is wrapped separately so one failing release does not leave the others
            // allocated.
            listOf({ cap.dispose() }, { source.dispose() }, { h.dispose() }).forEach { runCatching(it) }
            _state.value = RtcState.Failed("Couldn't start the camera: ${t.message}"); return false
        }
        capturer = cap; helper = h; videoSource = source
        videoTrack = factory.createVideoTrack("showcart-video", source)

        // Without microphone permission, video still goes out and audioTrack stays null, so dial
        // adds no audio transceiver.
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            val c = MediaConstraints().apply {
                mandatory += MediaConstraints.KeyValuePair("googEchoCancellation", "true")
                mandatory += MediaConstraints.KeyValuePair("googNoiseSuppression", "true")
                mandatory += MediaConstraints.KeyValuePair("googAutoGainControl", "true")
            }
            val a = factory.createAudioSource(c).also { audioSource = it }
            // Applies the stored mute flag, so a setMuted made before the camera opened still
            // holds.
            audioTrack = factory.createAudioTrack("showcart-audio", a).also { it.setEnabled(!_muted.value) }
        } else _lastError.value = "Microphone unavailable — going out silent"
        return true
    }

    private fun closeCamera() {
        // The sink is detached before the track is disposed so the renderer does not keep a
        // disposed track.
        renderer?.let { videoTrack?.removeSink(it) }
        runCatching { capturer?.stopCapture() }
        listOf(
            { capturer?.dispose() }, { videoTrack?.dispose() }, { audioTrack?.dispose() },
            { videoSource?.dispose() }, { audioSource?.dispose() }, { helper?.dispose() },
        ).forEach { runCatching(it) }
        // Nulling every field lets a later openCamera build a fresh trio instead of returning
        // early.
        capturer = null; helper = null; videoSource = null; audioSource = null
        videoTrack = null; audioTrack = null
    }

    // ── publisher lifecycle ──────────────────────────────────────────────────

    override fun start(channel: String) {
        pendingUrl = channel
        // Only the URL is kept here; bind calls start again once a view arrives.
        if (renderer == null) return
        // Guards against a second dial while one is live or in flight.
        if (peer != null || connectJob?.isActive == true) return
        if (!openCamera()) return
        attempts = 0
        _lastError.value = null
        connect(channel, 0)
    }

    private fun connect(url: String, delayMs: Long) {
        // A pending retry is cancelled so at most one dial runs at a time.
        connectJob?.cancel()
        _state.value = RtcState.Connecting
        connectJob = scope.launch(Dispatchers.IO) {
            if (delayMs > 0) delay(delayMs)
            // A cancelled job still throws into runCatching; the isActive check keeps that
            // cancellation from counting as a drop.
            runCatching { dial(url) }
                .onFailure { if (isActive) dropped(it.message ?: "Couldn't connect") }
        }
    }

    private suspend fun dial(channel: String) {
        // Closes any previous peer first, since retries come back through here.
        hangUp()
        val factory = WebRtcEngine.factory(context)

        // Completes once ICE gathering finishes, so the offer can carry its candidates.
        val gathered = CompletableDeferred<Unit>()
        val pc = factory.createPeerConnection(WebRtcEngine.configuration(), object : PeerObserver() {
            override fun onIceGatheringChange(iceState: PeerConnection.IceGatheringState) {
                if (iceState == PeerConnection.IceGatheringState.COMPLETE) gathered.complete(Unit)
            }
            override fun onConnectionChange(connState: PeerConnection.PeerConnectionState) {
                when (connState) {
                    PeerConnection.PeerConnectionState.CONNECTED -> {
                        attempts = 0; startedAt = System.currentTimeMillis(); _lastError.value = null
                        runTicker()
                    }
                    PeerConnection.PeerConnectionState.FAILED -> dropped("the connection failed")
                    PeerConnection.PeerConnectionState.DISCONNECTED -> dropped("the connection dropped")
                    else -> Unit
                }
            }
        }) ?: throw IllegalStateException("Couldn't create a connection")
        // Assigned before signalling, so applyMeasuredUplink is already ignored and hangUp can
        // close this peer if dialing fails later.
        peer = pc

        // Send-only — viewers do the receiving.
        val sendOnly = RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, listOf("showcart"))
        val videoTx = pc.addTransceiver(videoTrack ?: throw IllegalStateException("No camera"), sendOnly)
        audioTrack?.let { pc.addTransceiver(it, sendOnly) }

        // Prefer H.264, then every other codec.
        runCatching {
            val codecs = factory.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO).codecs
            val h264 = codecs.filter { it.name.equals("H264", true) }
            // Reorders rather than filters, for example [VP8, H264, VP9] becomes [H264, VP8, VP9],
            // so codecs other than H.264 stay available as fallbacks.
            if (h264.isNotEmpty()) videoTx.setCodecPreferences(h264 + codecs.filterNot { h264.contains(it) })
        }

        val offer = pc.createOfferAsync()
        pc.setLocalAsync(offer)

        // Cap the gather wait; after it, send whatever the local description holds.
        withTimeoutOrNull(1_500) { gathered.await() }
        // Falls back to the original offer text when no local description is set.
        val local = pc.localDescription?.description ?: offer.description

        // Trade the offer for the answer.
        val outcome = withContext(Dispatchers.IO) { WebRtcSignalling.exchange(channel, local!!) }
        // Saved before applying the answer, so hangUp can still end the session server-side even
        // if setting the answer throws.
        sessionUrl = outcome.url
        pc.setRemoteAsync(SessionDescription(SessionDescription.Type.ANSWER, outcome.answer))

        // Cap the encoder at the active tier.
        runCatching {
            // The caps are applied only after the remote answer, and a failure here is swallowed
            // so the call stays up uncapped.
            val params = videoTx.sender.parameters
            params.encodings.forEach {
                it.maxBitrateBps = quality.videoBitrate
                it.maxFramerate = quality.fps
            }
            videoTx.sender.parameters = params
        }
    }

    /** A pipe went away — retry a tight, bounded few times, then show it properly. */
    private fun dropped(reason: String) {
        ticker?.cancel()
        val url = pendingUrl
        // With MAX_ATTEMPTS of 10, drops 1 to 10 each retry after 2 s and the 11th reports Failed;
        // a CONNECTED in between resets the count.
        attempts++
        if (url != null && attempts <= MAX_ATTEMPTS) {
            _lastError.value = reason
            connect(url, RETRY_DELAY_MS)
        } else {
            hangUp()
            _state.value = RtcState.Failed(explain(reason))
        }
    }

    private fun hangUp() {
        // Clearing peer before closing makes repeat calls no-ops and ends the ticker loop at its
        // next check.
        val pc = peer ?: return
        peer = null
        // The server notice runs in its own coroutine, so hangUp returns without waiting on the
        // network.
        sessionUrl?.let { scope.launch(Dispatchers.IO) { WebRtcSignalling.hangUp(it) } }
        sessionUrl = null
        runCatching { pc.close() }
    }

    /**
     * The camera and preview stay open; only the broadcast ends.
     */
    override fun stop() {
        pendingUrl = null
        connectJob?.cancel(); ticker?.cancel()
        hangUp()
        _state.value = RtcState.Idle
    }

    // ── controls ─────────────────────────────────────────────────────────────

    override fun flipCamera() {
        // Facing is flipped even without a capturer, so the next openCamera starts on the chosen
        // side.
        val next = if (_facing.value == Facing.Front) Facing.Back else Facing.Front
        _facing.value = next
        renderer?.setMirror(next == Facing.Front)
        // switchCamera moves the existing capturer to another device, so the tracks and the sender
        // stay in place.
        runCatching { capturer?.switchCamera(null) }
    }

    override fun setMuted(value: Boolean) {
        // Kept in the flow so an audio track created later starts in the same state.
        _muted.value = value
        audioTrack?.setEnabled(!value)
    }

    // ── stats → live state (once a second) ───────────────────────────────────

    private fun runTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            var lastBytes = 0L
            var lastAt = System.currentTimeMillis()
            while (isActive) {
                // The loop ends once hangUp clears peer.
                val pc = peer ?: break
                val report = statsAsync(pc)
                var bytes = 0L; var sent = 0L; var produced = 0L
                report?.statsMap?.values?.forEach { stat ->
                    when (stat.type) {
                        "outbound-rtp" -> if (stat.members["kind"] == "video") {
                            bytes = (stat.members["bytesSent"] as? Number)?.toLong() ?: bytes
                            sent = (stat.members["framesSent"] as? Number)?.toLong() ?: sent
                        }
                        "media-source" -> if (stat.members["kind"] == "video") {
                            produced = (stat.members["frames"] as? Number)?.toLong() ?: produced
                        }
                    }
                }
                val now = System.currentTimeMillis()
                // Bytes times 8 over milliseconds gives kilobits per second: 250,000 more bytes
                // over 1,000 ms gives 2,000. The first tick reports 0 because there is no baseline
                // yet.
                val kbps = if (lastBytes > 0 && now > lastAt) ((bytes - lastBytes) * 8 / (now - lastAt)).toInt() else 0
                // A missing report leaves bytes at 0, so the next rate comes out negative (clamped
                // to 0) and the baseline resets to 0.
                lastBytes = bytes; lastAt = now

                // Passes time since CONNECTED in milliseconds, the clamped send rate, and frames
                // the video source produced minus frames sent, clamped at zero.
                _state.value = RtcState.Live((now - startedAt), kbps.coerceAtLeast(0), (produced - sent).coerceAtLeast(0).toInt())

                delay(1_000)
            }
        }
    }

    private suspend fun statsAsync(pc: PeerConnection): RTCStatsReport? {
        val deferred = CompletableDeferred<RTCStatsReport?>()
        // Resolves to null if getStats throws, so the loop continues with zero counters.
        runCatching { pc.getStats { deferred.complete(it) } }.onFailure { deferred.complete(null) }
        // The 900 ms limit stays under the one-second tick, so a stalled stats call cannot delay
        // the next cycle by much.
        return withTimeoutOrNull(900) { deferred.await() }
    }

    /**
     * Together these bound retrying to about 20 seconds of back-off before Failed is shown.
     */
    private companion object {
        const val MAX_ATTEMPTS = 10
        const val RETRY_DELAY_MS = 2_000L
    }
}
