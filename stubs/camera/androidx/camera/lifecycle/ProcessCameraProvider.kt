// Stand-in for CameraX (androidx.camera), which the Maven registry here doesn't serve: only the
// members rtc/CameraPreview uses. A device: binding only records the use cases; nothing is
// captured.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** The process-wide camera provider that binds use cases to a lifecycle. */
class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<Preview>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: Preview) {
        bound += useCases
    }

    fun unbindAll() { bound.clear() }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instance)
    }
}
