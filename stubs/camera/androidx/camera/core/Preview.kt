// Stand-in for CameraX (androidx.camera), which the Maven registry here doesn't serve: only the
// members rtc/CameraPreview uses. A device: no frames ever reach the surface provider.
package androidx.camera.core

/** The preview use case: frames go to its surface provider while it is bound. */
class Preview private constructor() {
    /** Where a bound preview draws. */
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) { surfaceProvider = provider }

    class Builder {
        fun build(): Preview = Preview()
    }
}
