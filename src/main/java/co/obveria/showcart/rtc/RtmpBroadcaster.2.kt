package co.obveria.showcart.rtc

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.pedro.encoder.utils.gl.AspectRatioMode
import com.pedro.library.view.OpenGlView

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
