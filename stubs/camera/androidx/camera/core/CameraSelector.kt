// Stand-in for CameraX (androidx.camera), which the Maven registry here doesn't serve: only the
// members rtc/CameraPreview uses. A device: there is no camera behind it and nothing is captured.
package androidx.camera.core

/** Which lens a use case binds to. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(0)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}
