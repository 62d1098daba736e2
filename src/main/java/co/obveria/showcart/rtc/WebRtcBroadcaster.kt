package co.obveria.showcart.rtc

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.SurfaceViewRenderer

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
                // Bound inside factory, so bind runs once per created renderer, not on every
                // recomposition.
                broadcaster.bind(this)
            }
        },
        onRelease = { broadcaster.unbind() },
    )
    // unbind may run twice here, from onRelease and from onDispose, so a repeated call has to be
    // harmless.
    DisposableEffect(broadcaster) {
        onDispose { broadcaster.unbind() }
    }
}
