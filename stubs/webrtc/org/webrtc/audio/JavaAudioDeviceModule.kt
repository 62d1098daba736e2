// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc.audio

import android.content.Context

interface AudioDeviceModule {
    fun release()
}

class JavaAudioDeviceModule private constructor(
    val hardwareEchoCanceler: Boolean,
    val hardwareNoiseSuppressor: Boolean,
) : AudioDeviceModule {
    override fun release() = Unit

    class Builder internal constructor(@Suppress("unused") private val context: Context) {
        private var aec = false
        private var ns = false
        fun setUseHardwareAcousticEchoCanceler(use: Boolean) = apply { aec = use }
        fun setUseHardwareNoiseSuppressor(use: Boolean) = apply { ns = use }
        fun createAudioDeviceModule(): AudioDeviceModule = JavaAudioDeviceModule(aec, ns)
    }

    companion object {
        @JvmStatic fun builder(context: Context) = Builder(context)
    }
}
