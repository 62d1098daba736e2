package co.obveria.showcart.rtc

import android.content.Context
import android.view.SurfaceHolder
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.pedro.common.ConnectChecker
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.encoder.utils.gl.AspectRatioMode
import com.pedro.library.rtmp.RtmpCamera2
import com.pedro.library.util.streamclient.StreamBaseClient
import com.pedro.library.view.OpenGlView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * RTMP-out broadcaster — publishes our camera over RTMP.
 *
 * Backed by RootEncoder. `bind(OpenGlView)` wires the on-screen preview; then
 * `start(url)` opens the encoder and ships frames. Reuses the shared [scope]
 * for the per-second stats tick.
 */
class RtmpBroadcaster(
    private val scope: CoroutineScope,
    initialQuality: BroadcastQuality = BroadcastQuality.default,
) : RtcProvider, TunableUplink {
    /** Measured uplink (Mbps) seeding the adaptive starting rendition. */
    private val _uplinkMbps = MutableStateFlow(0.0)
    val uplinkMbps: StateFlow<Double> = _uplinkMbps.asStateFlow()

    private val _state = MutableStateFlow<RtcState>(RtcState.Idle)
    override val state: StateFlow<RtcState> = _state.asStateFlow()

    private val _facing = MutableStateFlow(Facing.Back)
    override val facing: StateFlow<Facing> = _facing.asStateFlow()
    private val _muted = MutableStateFlow(false)
    override val muted: StateFlow<Boolean> = _muted.asStateFlow()
    private val _lastError = MutableStateFlow<String?>(null)
    /** Last human-readable RTMP error (e.g. "Stream key rejected"); resets on a good connect. */
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    private var camera: RtmpCamera2? = null
    private var pendingUrl: String? = null
    private var ticker: Job? = null
    private var startedAt = 0L
    private var bitrateKbps = 0
    /** Adaptive video rendition. Seeded from [initialQuality]; replaced in applyMeasuredUplink; re-read every start. */
    private var quality: BroadcastQuality = initialQuality
    // Current encoder bitrate. Under congestion we trim ONLY this live value via
    // setVideoBitrateOnFly — the negotiated rendition ([quality]) is left
    // untouched so it can be restored without a re-prepare.
    private var currentBitrate = quality.videoBitrate

    override val activeQuality: BroadcastQuality get() = quality

    /**
     * Adopt a new measured uplink. Applies immediately when idle (picks the
     * starting rendition); ignored while live.
     */
    override fun applyMeasuredUplink(mbps: Double) {
        // Changing the rendition mid-stream would move the floor and target used by adaptBitrate
        // without re-preparing the encoder, so the measurement is dropped entirely while live.
        if (camera?.isStreaming == true) return
        _uplinkMbps.value = mbps
        quality = BroadcastQuality.bestFor(mbps)
        // Resetting the live bitrate keeps adaptBitrate from starting below or above the new
        // rendition.
        currentBitrate = quality.videoBitrate
    }

    private val checker = object : ConnectChecker {
        override fun onConnectionStarted(url: String) { _state.value = RtcState.Connecting }
        override fun onConnectionSuccess() {
            // Connect time is what the ticker subtracts from to report elapsed time.
            startedAt = System.currentTimeMillis()
            // A successful connect clears any prior failure text (e.g. a fixed key).
            _lastError.value = null
            runTicker()
        }
        /**
         * `reason` is a raw RTMP error (e.g. "connect: declined NetConnection.Connect.Rejected"
         * for a wrong stream key). Store it so the scene can show it, try a delayed reconnect,
         * and fall back to Failed when no retry is possible so the broadcaster isn't stuck on
         * "connecting".
         */
        override fun onConnectionFailed(reason: String) {
            _lastError.value = reason
            // Stops the ticker so it can't overwrite Connecting or Failed with a Live state.
            ticker?.cancel()
            val c = camera
            // Waits 3000 ms before reconnecting, within the limit set by setReTries in bind. A
            // throw from the client counts as no retry possible.
            val canRetry = runCatching { c?.streamClient?.reTry(3000, reason, null) == true }.getOrDefault(false)
            if (canRetry) {
                _state.value = RtcState.Connecting
            } else {
                // Tear the encoder down so it doesn't linger half-open before disconnect lands.
                runCatching { if (c?.isStreaming == true) c.stopStream() }
                // Classify the raw RTMP error into plain language.
                _state.value = RtcState.Failed(explain(reason))
            }
        }
        // Reported in bits per second; integer division truncates, e.g. 2499999 becomes 2499 kbps.
        override fun onNewBitrate(bitrate: Long) { bitrateKbps = (bitrate / 1000).toInt() }
        override fun onDisconnect() { ticker?.cancel(); _state.value = RtcState.Idle }
        override fun onAuthError() {
            // Explicit bad-key signal from the RTMP client. Never fold the key into the message.
            _lastError.value = "Stream key rejected"
            _state.value = RtcState.Failed("Stream key rejected")
        }
        override fun onAuthSuccess() {}
    }

    /** Attach the on-screen preview + create the camera. */
    fun bind(view: OpenGlView, context: Context) {
        // Runs once per camera; unbind clears it so a later bind can create a new one.
        if (camera != null) return
        viewContext = context
        val cam = runCatching { RtmpCamera2(view, checker) }.getOrElse {
            _state.value = RtcState.Failed("Couldn't open the encoder: ${it.message}")
            return
        }
        camera = cam

        // Allow up to 10 reconnect attempts for a failed connect.
        runCatching { cam.streamClient.setReTries(10) }

        view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                startPreviewSafely()
                // start returns early without a preview, so a start requested before the surface
                // existed runs here.
                pendingUrl?.let { start(it) }
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // pendingUrl is kept, so when the surface is created again the stream restarts on
                // its own.
                runCatching { if (cam.isStreaming) cam.stopStream() }
                runCatching { if (cam.isOnPreview) cam.stopPreview() }
            }
        })
        // If the surface is already ready (view recreated on rotate etc).
        if (view.holder.surface?.isValid == true) {
            startPreviewSafely()
            pendingUrl?.let { start(it) }
        }
    }

    // The encoder must be rotated to the device's current orientation or the
    // streamed image lands on its side. An unknown orientation falls back to 90.
    private var viewContext: Context? = null
    private fun rotationDegrees(): Int =
        (viewContext?.let { runCatching { CameraHelper.getCameraOrientation(it) }.getOrDefault(90) } ?: 90)

    private fun startPreviewSafely() {
        val cam = camera ?: return
        // Both the surfaceCreated callback and the already-valid-surface path can call this, so a
        // running preview is left alone.
        if (cam.isOnPreview) return
        runCatching { cam.startPreview(if (_facing.value == Facing.Front) CameraHelper.Facing.FRONT else CameraHelper.Facing.BACK) }
            .onFailure { _state.value = RtcState.Failed("Couldn't open the camera: ${it.message}") }
    }

    /**
     * pendingUrl survives unbind, so the next bind resumes publishing once its surface is ready.
     */
    fun unbind() { ticker?.cancel(); camera?.let { runCatching { if (it.isStreaming) it.stopStream() }; runCatching { if (it.isOnPreview) it.stopPreview() } }; camera = null; _state.value = RtcState.Idle }

    /** Begin publishing to the given RTMP url; if no surface yet, publish as soon as one appears. */
    override fun start(channel: String) {
        // Recorded before the early returns so a surface that appears later can replay this start;
        // only stop clears it.
        pendingUrl = channel
        val cam = camera ?: return
        if (cam.isStreaming) return
        if (!cam.isOnPreview) return // surfaceCreated will trigger the full start once ready
        // Audio first (AAC 128kbps, 44.1kHz stereo) — a missing/denied microphone
        // shouldn't kill the broadcast, so on failure we continue video-only and
        // just note it.
        val micOk = runCatching { cam.prepareAudio(128 * 1024, 44100, true) }.getOrDefault(false)
        if (!micOk) _lastError.value = "Microphone unavailable — going out silent"
        // Swap w/h for a portrait-held phone so the encoder matches the vertical
        // stream; the camera sensor is natively landscape.
        val deg = rotationDegrees()
        // Example: a 1280x720 rendition at 90 degrees is encoded as 720x1280.
        val portrait = deg == 90 || deg == 270
        // Read the live rendition here so any applyMeasuredUplink that landed
        // BEFORE this start is what's encoded.
        val q = quality
        currentBitrate = q.videoBitrate
        val encW = if (portrait) q.height else q.width
        val encH = if (portrait) q.width else q.height
        val ok = runCatching { cam.prepareVideo(encW, encH, q.fps, q.videoBitrate, deg) }.getOrDefault(false)
        if (!ok) { _state.value = RtcState.Failed("This device can't encode ${q.label}"); return }
        _state.value = RtcState.Connecting
        runCatching { cam.startStream(channel) }
            .onFailure { _state.value = RtcState.Failed(it.message ?: "Couldn't start the stream") }
    }

    /**
     * Clearing pendingUrl keeps a later surfaceCreated from restarting the stream.
     */
    override fun stop() { pendingUrl = null; ticker?.cancel(); camera?.let { runCatching { if (it.isStreaming) it.stopStream() } }; _state.value = RtcState.Idle }
    override fun flipCamera() {
        _facing.value = if (_facing.value == Facing.Front) Facing.Back else Facing.Front
        // startPreviewSafely reads the facing flag, so a later preview opens the same camera.
        runCatching { camera?.switchCamera() }
    }
    override fun setMuted(value: Boolean) {
        _muted.value = value
        runCatching { if (value) camera?.disableAudio() else camera?.enableAudio() }
    }

    /**
     * Real-time publisher adaptation: if the RTMP client reports congestion, trim the encoder
     * bitrate a step on the fly; if congestion clears and we're below the target, creep back up.
     * Bounded below at 25% of the negotiated rendition so the picture never collapses below a
     * watchable floor — a congested publisher should degrade quality, not drop.
     * Runs from the per-second ticker, so it only fires once the stream is live.
     */
    private fun adaptBitrate(cam: RtmpCamera2, client: StreamBaseClient?) {
        val congested = runCatching { client?.hasCongestion() == true }.getOrDefault(false)
        // Integer division, so the floor rounds down.
        val floor = quality.videoBitrate / 4
        val target = when {
            // Integer steps, e.g. with a videoBitrate of 4000000 the floor is 1000000: congestion
            // goes 4000000 → 3000000 → 2250000 → 1687500 → 1265625 → 1000000, and recovery adds
            // 400000 per tick up to 4000000.
            congested -> (currentBitrate * 3 / 4).coerceAtLeast(floor) // back off ~25%
            currentBitrate < quality.videoBitrate -> // recover toward the target ~10%/tick
                (currentBitrate + quality.videoBitrate / 10).coerceAtMost(quality.videoBitrate)
            else -> return // healthy and already at target — nothing to do
        }
        // Once pinned at the floor under congestion the target equals the current value, so the
        // on-the-fly call is skipped.
        if (target == currentBitrate) return
        currentBitrate = target
        runCatching { cam.setVideoBitrateOnFly(target) }
    }

    private fun runTicker() {
        // Each successful connect restarts the loop; cancelling first keeps reconnects from
        // running two loops at once.
        ticker?.cancel()
        ticker = scope.launch {
            while (isActive) {
                val cam = camera
                if (cam?.isStreaming == true) {
                    val client = runCatching { cam.streamClient }.getOrNull()
                    adaptBitrate(cam, client)
                    _state.value = RtcState.Live(
                        elapsedMillis = System.currentTimeMillis() - startedAt,
                        bitrateKbps = bitrateKbps,
                        // Perceived-QoE proxy: video frames the sender dropped, as opposed
                        // to the bitrate the encoder was asked for.
                        droppedFrames = client?.droppedVideoFrames?.toInt() ?: 0,
                    )
                } else {
                    // While the client is between retries the stream isn't up, so it reports
                    // Connecting rather than Live.
                    _state.value = RtcState.Connecting
                }
                delay(1000)
            }
        }
    }
}

private const val MAX_RETRIES = 10
private const val RETRY_DELAY_MS = 3000L

/**
 * Full-bleed live camera preview fused with RTMP streaming. This one GL-backed view is both the
 * camera source and the viewfinder.
 *
 * The view is created and bound to the broadcaster once (via `AndroidView`), and the broadcaster
 * is unbound when the stage leaves composition.
 */
@Composable
fun RtmpBroadcastStage(broadcaster: RtmpBroadcaster, modifier: Modifier = Modifier) {
    AndroidView(
        modifier = modifier,
        factory = { ctx: Context ->
            OpenGlView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }.also { view ->
                // Best effort: a failure here leaves the default aspect-ratio mode.
                runCatching { view.setAspectRatioMode(AspectRatioMode.Adjust) }
                // Bound inside factory, so bind runs once per created view, after the aspect-ratio
                // mode is set.
                broadcaster.bind(view, ctx)
            }
        },
    )
    // Unbinds when the stage leaves composition or when a different broadcaster is passed in.
    DisposableEffect(broadcaster) {
        onDispose { broadcaster.unbind() }
    }
}

/** Turns a broadcast failure reason into a message for the presenter. */
fun explain(reason: String): String {
    // Lowercased so every check ignores case, e.g. "Connection Refused" matches "refused".
    val r = reason.lowercase()
    // First match wins: "Auth timed out" gets the connectivity message, not the auth one.
    return when {
        "unreachable" in r || "timed out" in r || "timeout" in r || "refused" in r ||
            "unable to resolve" in r || "no address" in r || "network" in r ->
            "Couldn't reach the broadcast server. Check your internet connection, then tap Go live to try again."
        "auth" in r || "key" in r ->
            "The broadcast server didn't accept this show. Go back and open Go live again."
        else -> "The broadcast stopped ($reason). Tap Go live to try again."
    }
}
