// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses. A device: there is no camera behind it.
package com.pedro.encoder.input.video

import android.content.Context
import android.view.Surface
import android.view.WindowManager

object CameraHelper {
    enum class Facing { BACK, FRONT }

    /** Degrees the encoder turns the sensor's image for the display's current rotation. */
    @JvmStatic
    fun getCameraOrientation(context: Context): Int {
        @Suppress("DEPRECATION")
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
            ?.defaultDisplay?.rotation ?: return 0
        return when (rotation) {
            Surface.ROTATION_0 -> 90
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 270
            Surface.ROTATION_270 -> 180
            else -> 0
        }
    }
}
