// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

import android.content.Context
import android.view.View

/** The video view: a plain android View (the real one is a SurfaceView) that draws nothing, since no frames are decoded here. */
class SurfaceViewRenderer(context: Context) : View(context), VideoSink {
    var initialized = false
        private set
    var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
        private set
    var mirrored = false
        private set

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) { initialized = true }
    fun setScalingType(type: RendererCommon.ScalingType) { scalingType = type }
    fun setEnableHardwareScaler(enabled: Boolean) = Unit
    fun setMirror(mirror: Boolean) { mirrored = mirror }
    fun release() { initialized = false }
}

object RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}
