package co.obveria.showcart.rtc

import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.webrtc.AudioTrack
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Plays one live WHEP stream: a receive-only `PeerConnection` whose video
 * is drawn onto a `SurfaceViewRenderer`.
 *
 *   Embed a view:   player.attach(renderer)   in an AndroidView.
 *   Actually play:  player.play(url)           // builds the connection
 */
class WhepPlayer(
    private val context: Context,
    private val scope: CoroutineScope,
) {

    sealed interface State {
        data object Idle : State
        data object Connecting : State
        data object Playing : State
        data class Failed(val reason: String) : State
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    private var peer: PeerConnection? = null
    private var sessionUrl: String? = null
    private var renderer: SurfaceViewRenderer? = null
    private var videoTrack: VideoTrack? = null
    private var audioTrack: AudioTrack? = null
    private var muted = false

    /**
     * Stand the view up. If the remote video track is already there, it is
     * drawn onto the view as well.
     */
    @Synchronized
    fun attach(view: SurfaceViewRenderer) {
        renderer = view
        videoTrack?.addSink(view)
    }

    @Synchronized
    fun detach() {
        renderer?.let { videoTrack?.removeSink(it) }
        renderer = null
    }

    /**
     * The mute setting is kept, so the audio track of a later connection
     * starts out with it too.
     */
    fun setMuted(value: Boolean) {
        muted = value
        audioTrack?.setEnabled(!value)
    }

    // ── The real machinery, reconnect-aware ─────────────────────────────

    // who to reach, so a dropped call can be re-dialled on its own.
    private var url: String? = null

    // retries since the last successful connection; reset once connected.
    private var attempts = 0

    private var job: Job? = null

    /**
     * Starts playing [whepUrl] with a fresh retry budget.
     */
    fun play(whepUrl: String) {
        this.url = whepUrl
        this.attempts = 0
        reconnect(0)
    }

    // A dropped or failed connection: retry a few times, then give up
    // with [State.Failed].
    private fun onDropped(reason: String) {
        attempts += 1
        // The budget allows three retries, waiting 500, 2000 and 2000 ms; the fourth drop reports
        // Failed. A null url means close() ran, so nothing is re-dialled.
        if (attempts <= MAX_ATTEMPTS && url != null) {
            // the first retry comes quickly, later ones after a longer pause
            reconnect(if (attempts == 1) 500L else 2_000L)
        } else {
            _state.value = State.Failed(reason)
        }
    }

    private fun reconnect(delayMillis: Long) {
        // Cancelling the previous job means only one dial or pending retry delay is ever in
        // flight; play() also cuts short a running attempt.
        job?.cancel()
        job = scope.launch(Dispatchers.IO) {
            if (delayMillis > 0) delay(delayMillis)
            // After close() clears url, a retry that was already scheduled stops here.
            val dial = url ?: return@launch
            _state.value = State.Connecting
            try {
                connect(dial)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                onDropped(error.message ?: "Couldn't connect")
            }
        }
    }

    private suspend fun connect(dial: String) {
        // one connection at a time — a re-dial replaces the dead call.
        tearDown()

        val engine = WebRtcEngine.factory(context)

        // Completed once ICE gathering has finished.
        val candidatesDone = CompletableDeferred<Unit>()

        val link = engine.createPeerConnection(
            WebRtcEngine.configuration(),
            object : PeerObserver() {
                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
                    when (newState) {
                        // this is the only honest "playing" — not "answered".
                        PeerConnection.PeerConnectionState.CONNECTED -> {
                            // Resetting here lets a stream that played and then dropped get the
                            // full three retries again.
                            attempts = 0
                            _state.value = State.Playing
                        }
                        PeerConnection.PeerConnectionState.FAILED ->
                            onDropped("The connection failed")
                        PeerConnection.PeerConnectionState.DISCONNECTED ->
                            onDropped("The connection dropped")
                        else -> Unit
                    }
                }

                override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
                    if (state == PeerConnection.IceGatheringState.COMPLETE) {
                        candidatesDone.complete(Unit)
                    }
                }

            }
        ) ?: throw IllegalStateException("Couldn't create a connection")
        val work = currentCoroutineContext()
        synchronized(this) {
            // A close() that ran while the connection was being created has already torn down.
            if (!work.isActive) runCatching { link.close() }
            work.ensureActive()
            peer = link
        }

        // Receive-only transceivers, video first, then audio.
        val video = link.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY),
        )
        val audio = link.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY),
        )

        // hand the remote video to the renderer, if one is attached.
        synchronized(this) {
            videoTrack = (video.receiver.track() as? VideoTrack)?.also {
                // The sink is added here or in attach(), whichever runs last, so the view and the
                // track can arrive in either order.
                renderer?.let(it::addSink)
            }
        }
        audioTrack = (audio.receiver.track() as? AudioTrack)?.also {
            // The stored mute setting is applied to each new audio track.
            it.setEnabled(!muted)
        }

        // offer → local description (triggers gathering).
        val offer = link.createOfferAsync()
        link.setLocalAsync(offer)

        // Wait only briefly for gathering to finish, then send what we have.
        withTimeoutOrNull(1_500L) { candidatesDone.await() }
        // Once gathering is done, the local description carries the gathered candidates. Without
        // one, the bare offer is sent.
        val local = link.localDescription?.description ?: offer.description

        // The exchange is blocking network I/O.
        val answer = withContext(Dispatchers.IO) {
            WebRtcSignalling.exchange(dial, local)
        }
        // Kept so tearDown() can hang up this session on the server.
        sessionUrl = answer.url

        // apply the answer — this is what makes frames flow.
        link.setRemoteAsync(SessionDescription(SessionDescription.Type.ANSWER, answer.answer))
    }

    @Synchronized
    private fun tearDown() {
        // With no peer there is nothing to release; sessionUrl is only set after peer, so it is
        // null here too.
        val current = peer ?: return
        peer = null
        renderer?.let { renderer -> videoTrack?.removeSink(renderer) }
        videoTrack = null
        audioTrack = null

        // Hang-up runs in its own coroutine on scope, so tearDown() doesn't wait on the network,
        // and cancelling job doesn't stop it.
        sessionUrl?.let { url ->
            scope.launch(Dispatchers.IO + NonCancellable) { WebRtcSignalling.hangUp(url) }
        }
        sessionUrl = null
        // A failing close() is swallowed so that connect() can still build the new connection.
        runCatching { current.close() }
    }

    fun close() {
        job?.cancel()
        url = null
        tearDown()
        // Idle is set after teardown, so observers never see Idle while a connection is still
        // open.
        _state.value = State.Idle
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
