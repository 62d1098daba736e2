package co.obveria.showcart.rtc

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Full-bleed camera preview sourced from CameraX, shown through a PreviewView
 * hosted in an AndroidView. Binding failures are ignored.
 */
@Composable
fun CameraPreview(facing: Facing, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Hold on to the PreviewView instance so we can rebind on facing change
    // without forcing the AndroidView to rebuild.
    val previewView = remember {
        PreviewView(context).apply {
            // The frame is cropped to fill the view rather than letterboxed.
            scaleType = PreviewView.ScaleType.FILL_CENTER
            // COMPATIBLE renders through a TextureView.
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        }
    }

    // Keyed on facing, so a flip cancels this block and rebinds the same PreviewView with the
    // other selector.
    LaunchedEffect(facing) {
        val provider = cameraProvider(context)
        val selector = when (facing) {
            Facing.Front -> CameraSelector.DEFAULT_FRONT_CAMERA
            Facing.Back -> CameraSelector.DEFAULT_BACK_CAMERA
        }
        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }
        // Bind errors, such as a missing camera for the selector, are dropped and leave the
        // preview blank.
        runCatching {
            // Releases the previous camera's Preview before binding, so only one camera stays
            // bound.
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, selector, preview)
        }
    }

    // Keyed on Unit, so this runs only when the preview leaves composition, not on a flip.
    DisposableEffect(Unit) {
        onDispose {
            runCatching {
                ProcessCameraProvider.getInstance(context).get().unbindAll()
            }
        }
    }

    AndroidView(factory = { previewView }, modifier = modifier)
}

private suspend fun cameraProvider(context: Context): ProcessCameraProvider =
    suspendCancellableCoroutine { cont ->
        val future = ProcessCameraProvider.getInstance(context)
        // The listener fires after the future completes, so get() here returns without waiting.
        future.addListener({ cont.resume(future.get()) }, ContextCompat.getMainExecutor(context))
    }
