// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses. A device: no GL surface and no camera frames; the view draws nothing.
// Its holder reports the surface as created while the view is attached to a window, as a real
// SurfaceView does once its surface exists.
package com.pedro.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import com.pedro.encoder.utils.gl.AspectRatioMode

open class OpenGlView(context: Context) : View(context) {
    private val stageHolder = StageHolder()
    val holder: SurfaceHolder get() = stageHolder

    var aspectRatioMode: AspectRatioMode = AspectRatioMode.Adjust
        private set

    fun setAspectRatioMode(mode: AspectRatioMode) { aspectRatioMode = mode }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        stageHolder.created = true
        stageHolder.callbacks.toList().forEach { it.surfaceCreated(stageHolder) }
    }

    override fun onDetachedFromWindow() {
        stageHolder.created = false
        stageHolder.callbacks.toList().forEach { it.surfaceDestroyed(stageHolder) }
        super.onDetachedFromWindow()
    }

    private inner class StageHolder : SurfaceHolder {
        val callbacks = mutableListOf<SurfaceHolder.Callback>()
        var created = false
        override fun addCallback(callback: SurfaceHolder.Callback) { callbacks += callback }
        override fun removeCallback(callback: SurfaceHolder.Callback) { callbacks -= callback }
        override fun isCreating(): Boolean = false
        @Deprecated("Ignored, as on the platform") override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) { keepScreenOn = screenOn }
        override fun lockCanvas(): Canvas? = null
        override fun lockCanvas(dirty: Rect?): Canvas? = null
        override fun unlockCanvasAndPost(canvas: Canvas) {}
        override fun getSurfaceFrame(): Rect = Rect(0, 0, width, height)
        /** No GL surface exists without a device. */
        override fun getSurface(): Surface? = null
    }
}
