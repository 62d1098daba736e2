// Stand-in for CameraX (androidx.camera), which the Maven registry here doesn't serve: only the
// members rtc/CameraPreview uses. A device: no camera frames; the view stays blank.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.Preview

/** The view a camera preview draws into. */
class PreviewView(context: Context) : FrameLayout(context) {
    enum class ScaleType { FILL_CENTER }
    enum class ImplementationMode { COMPATIBLE }

    var scaleType: ScaleType = ScaleType.FILL_CENTER
    var implementationMode: ImplementationMode = ImplementationMode.COMPATIBLE

    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
