/*
 * Plays a live session's video in Compose. The WebRTC stage is used while a non-blank WHEP URL is
 * set, and the code switches to HLS for good once that stage calls onGiveUp. The HLS path keeps
 * one ExoPlayer per composition and a player listener that turns playback states into VideoState
 * and counts errors. It also runs a load effect, keyed on the URL and a reload counter, that
 * either loads a new URL or re-prepares the same one after a backoff. The listener and the effect
 * coordinate only through the shared Compose state: consecutiveErrors, reloadCount, loadedUrl and
 * unavailable.
 */
package co.obveria.showcart.rtc

import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * Plays a live session's video. Prefers **WebRTC (WHEP)** when [whepUrl] is set,
 * falling back to **HLS** (low-latency MediaSource) when WebRTC is unavailable or
 * fails. Playback state is reported through [onStateChange].
 */
@Composable
fun LiveVideoStage(
    hlsUrl: String?,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
    onStateChange: (VideoState) -> Unit = {},
    whepUrl: String? = null,
) {
    // Keyed on whepUrl, so a new WHEP URL re-arms WebRTC, while a give-up sticks for the current
    // URL; a null or blank URL starts on HLS.
    var useWebRtc by remember(whepUrl) { mutableStateOf(!whepUrl.isNullOrBlank()) }
    // The second blank check also smart-casts whepUrl to a non-null String for the call.
    if (useWebRtc && !whepUrl.isNullOrBlank()) {
        WebRtcVideoStage(
            whepUrl = whepUrl,
            modifier = modifier,
            muted = muted,
            onStateChange = onStateChange,
            onGiveUp = { useWebRtc = false },
        )
    } else {
        // hlsUrl may still be null here; the HLS stage then reports Unavailable.
        HlsVideoStage(hlsUrl = hlsUrl, modifier = modifier, muted = muted, onStateChange = onStateChange)
    }
}

/**
 * HLS playback with buffered delivery. On a player error the same URL is retried
 * after a short, capped backoff; after three consecutive errors the stage reports
 * [VideoState.Unavailable] and hides the video.
 */
@Composable
fun HlsVideoStage(
    hlsUrl: String?,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
    onStateChange: (VideoState) -> Unit = {},
) {
    // Latest callback, so the long-lived player listener never closes over stale state.
    val currentOnStateChange by rememberUpdatedState(onStateChange)
    val context = LocalContext.current
    var unavailable by remember { mutableStateOf(false) }
    // Its value is never read except as an effect key; incrementing it only re-runs the load
    // effect.
    var reloadCount by remember { mutableIntStateOf(0) }
    var consecutiveErrors by remember { mutableIntStateOf(0) }
    // The last URL handed to the player, used to tell a fresh URL from a retry of the same one.
    var loadedUrl by remember { mutableStateOf<String?>(null) }

    // Created once per composition with no keys and released only in the DisposableEffect below.
    val exoPlayer = remember {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("ShowCart/1.0")
            .setConnectTimeoutMs(8_000)
            .setReadTimeoutMs(8_000)
            .setAllowCrossProtocolRedirects(true)
        // The 2.5 s live offset is set on the factory and again on each MediaItem.
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(dataSourceFactory).setLiveTargetOffsetMs(2_500)
            )
            .setLoadControl(liveLoadControl())
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .build().apply {
                repeatMode = Player.REPEAT_MODE_OFF
                // With playWhenReady set, each prepare() starts playback without a separate play
                // call.
                playWhenReady = true
                volume = 1f
            }
    }

    // The effect is keyed on a player that never changes, so this runs only when the stage leaves
    // composition.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Reaching READY clears the streak, so only errors without a successful start in
                // between count toward three.
                if (state == Player.STATE_READY) { consecutiveErrors = 0; unavailable = false }
                currentOnStateChange(when (state) {
                    Player.STATE_BUFFERING -> VideoState.Buffering
                    Player.STATE_READY -> VideoState.Playing
                    else -> VideoState.Idle
                })
            }
            override fun onPlayerError(error: PlaybackException) {
                // First error: count 1, Buffering, retry with no delay. Second: 1 s. Third:
                // Unavailable and the view is hidden, yet the retry still runs after 2 s.
                consecutiveErrors++
                if (consecutiveErrors >= 3) {
                    unavailable = true
                    currentOnStateChange(VideoState.Unavailable)
                } else {
                    currentOnStateChange(VideoState.Buffering)
                }
                // The counter is bumped even after giving up, so retries continue and a later
                // READY brings the video back.
                reloadCount++ // retry the same URL
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener); exoPlayer.release() }
    }

    // Load (or reload on error) the current URL. Re-setting the SAME URL on a reloadCount
    // bump re-prepares after a brief backoff.
    LaunchedEffect(hlsUrl, reloadCount) {
        if (hlsUrl.isNullOrBlank()) {
            // Clearing loadedUrl makes a later return of the same URL load fresh instead of
            // counting as a retry.
            exoPlayer.stop()
            loadedUrl = null
            currentOnStateChange(VideoState.Unavailable)
            return@LaunchedEffect
        }
        if (hlsUrl != loadedUrl) {
            loadedUrl = hlsUrl
            // A different URL starts with a clean error streak and visible video.
            consecutiveErrors = 0
            unavailable = false
            currentOnStateChange(VideoState.Buffering)
            exoPlayer.setMediaItem(
                MediaItem.Builder()
                    .setUri(hlsUrl)
                    .setLiveConfiguration(
                        MediaItem.LiveConfiguration.Builder()
                            .setTargetOffsetMs(2_500)
                            .setMinPlaybackSpeed(0.97f)
                            .setMaxPlaybackSpeed(1.03f)
                            .build(),
                    )
                    .build()
            )
            exoPlayer.prepare()
        } else {
            // Same URL: briefly back off (capped at 4 s), then retry in place.
            val delayMs = min((consecutiveErrors - 1), 4).coerceAtLeast(0) * 1_000L
            delay(delayMs)
            // Resets to the default live position before re-preparing instead of resuming at the
            // failed spot.
            exoPlayer.seekToDefaultPosition()
            exoPlayer.prepare()
        }
    }

    // Keyed on muted, so toggling changes only the volume and never rebuilds the player.
    LaunchedEffect(muted) { exoPlayer.volume = if (muted) 0f else 1f }

    if (!unavailable && !hlsUrl.isNullOrBlank()) {
        // onRelease detaches the player from the view; the player itself is freed only by
        // onDispose.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    useController = false
                    // Keeps the last frame on screen while the player is reset for a retry.
                    setKeepContentOnPlayerReset(true)
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    player = exoPlayer
                }
            },
            modifier = modifier,
            onRelease = { it.player = null },
        )
    }
}

/**
 * Playback starts once 800 ms are buffered, or 2 s after a rebuffer, with 2–12 s held ahead.
 */
@OptIn(UnstableApi::class)
fun liveLoadControl(): DefaultLoadControl =
    DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            /* minBufferMs = */ 2_000,
            /* maxBufferMs = */ 12_000,
            /* bufferForPlaybackMs = */ 800,
            /* bufferForPlaybackAfterRebufferMs = */ 2_000,
        )
        .build()
