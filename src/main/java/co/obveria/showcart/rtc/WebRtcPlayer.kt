package co.obveria.showcart.rtc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * Plays a WHEP (WebRTC-HTTP egress) URL. The WHEP negotiation lives in
 * [WhepPlayer]; this file owns the surface and the state reporting.
 *
 * The player's state is reported through [onStateChange]:
 *   Connecting -> Buffering
 *   Playing    -> Playing
 *   Failed     -> Unavailable, then [onGiveUp]
 *   Idle       -> Idle
 */
@Composable
fun WebRtcVideoStage(
    whepUrl: String,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
    onStateChange: (VideoState) -> Unit = {},
    onGiveUp: () -> Unit = {},
) {
    val context = LocalContext.current
    // Callbacks go through updated state so the phase effect always calls the latest lambdas
    // without restarting when new ones arrive.
    val state by rememberUpdatedState(onStateChange)
    val giveUp by rememberUpdatedState(onGiveUp)
    val scope = rememberCoroutineScope()

    // One player for the composable's lifetime; a new URL only restarts playback.
    val player = remember { WhepPlayer(context.applicationContext, scope) }
    val phase by player.state.collectAsState()

    LaunchedEffect(whepUrl) { player.play(whepUrl) }
    LaunchedEffect(muted) { player.setMuted(muted) }

    // A Failed phase reports Unavailable before giving up.
    LaunchedEffect(phase) {
        when (phase) {
            WhepPlayer.State.Connecting -> state(VideoState.Buffering)
            WhepPlayer.State.Playing -> state(VideoState.Playing)
            is WhepPlayer.State.Failed -> { state(VideoState.Unavailable); giveUp() }
            WhepPlayer.State.Idle -> state(VideoState.Idle)
        }
    }

    // The player key never changes, so close runs only when the composable leaves composition.
    DisposableEffect(player) { onDispose { player.close() } }

    // On release the player detaches first, so no frame reaches an already released renderer.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
                // Fill the caller's box entirely, cropping rather than letterboxing.
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // The renderer must be initialised with the shared EGL context before the player
                // attaches; null means no render events are observed.
                init(WebRtcEngine.eglContext, null)
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                setEnableHardwareScaler(true)
                player.attach(this)
            }
        },
        onRelease = { view ->
            player.detach()
            view.release()
        },
    )
}
