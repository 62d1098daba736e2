// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

/** The device's cameras, as the platform's CameraManager lists them; capture produces no frames. */
class Camera2Enumerator(private val context: Context) {
    private val manager get() = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    val deviceNames: Array<String> get() = runCatching { manager.cameraIdList }.getOrDefault(emptyArray())

    fun isFrontFacing(name: String) = facing(name) == CameraCharacteristics.LENS_FACING_FRONT
    fun isBackFacing(name: String) = facing(name) == CameraCharacteristics.LENS_FACING_BACK

    fun createCapturer(name: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer? =
        if (name in deviceNames) Capturer(name) else null

    private fun facing(name: String): Int? =
        runCatching { manager.getCameraCharacteristics(name).get(CameraCharacteristics.LENS_FACING) }.getOrNull()

    private inner class Capturer(private var name: String) : CameraVideoCapturer {
        private var observer: CapturerObserver? = null
        override fun initialize(helper: SurfaceTextureHelper, context: Context, observer: CapturerObserver) { this.observer = observer }
        override fun startCapture(width: Int, height: Int, framerate: Int) {
            // Only reports a successful start to the observer: no camera is opened and no frames
            // follow, unlike the libwebrtc capturer, which opens the camera and delivers frames.
            checkNotNull(observer) { "The capturer is not initialized" }.onCapturerStarted(true)
        }
        override fun stopCapture() { observer?.onCapturerStopped() }
        override fun switchCamera(handler: CameraVideoCapturer.CameraSwitchHandler?) {
            val next = deviceNames.firstOrNull { it != name && isFrontFacing(it) != isFrontFacing(name) }
            if (next == null) handler?.onCameraSwitchError("No other camera") else {
                name = next; handler?.onCameraSwitchDone(isFrontFacing(next))
            }
        }
        override fun dispose() { observer = null }
    }
}

interface CameraVideoCapturer {
    fun initialize(helper: SurfaceTextureHelper, context: Context, observer: CapturerObserver)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun switchCamera(handler: CameraSwitchHandler?)
    fun dispose()

    interface CameraEventsHandler
    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(errorDescription: String)
    }
}

class SurfaceTextureHelper private constructor(val threadName: String) {
    /**
     * Does nothing here, unlike the libwebrtc helper, which releases its texture and stops its
     * handler thread.
     */
    fun dispose() = Unit

    companion object {
        @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context?): SurfaceTextureHelper = SurfaceTextureHelper(threadName)
    }
}
