// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses. A device: no camera, microphone or encoder; preview and encoder
// settings are only recorded. The stream's connection is real (see StreamBaseClient).
package com.pedro.library.rtmp

import com.pedro.common.ConnectChecker
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.library.util.streamclient.StreamBaseClient
import com.pedro.library.view.OpenGlView

class RtmpCamera2(@Suppress("unused") private val view: OpenGlView, connectChecker: ConnectChecker) {
    val streamClient = StreamBaseClient(connectChecker)

    @Volatile var isStreaming = false
        private set
    var isOnPreview = false
        private set

    private var facing = CameraHelper.Facing.BACK
    private var videoBitrate = 0
    private var audioBitrate = 0
    private var audioEnabled = true

    fun startPreview(facing: CameraHelper.Facing) { this.facing = facing; isOnPreview = true }
    fun stopPreview() { isOnPreview = false }
    fun switchCamera() {
        facing = if (facing == CameraHelper.Facing.BACK) CameraHelper.Facing.FRONT else CameraHelper.Facing.BACK
    }

    fun prepareAudio(bitrate: Int, sampleRate: Int, isStereo: Boolean): Boolean {
        if (bitrate <= 0 || sampleRate <= 0) return false
        audioBitrate = bitrate
        sendRate()
        return true
    }

    fun prepareVideo(width: Int, height: Int, fps: Int, bitrate: Int, rotation: Int): Boolean {
        if (width <= 0 || height <= 0 || fps <= 0 || bitrate <= 0 || rotation % 90 != 0) return false
        videoBitrate = bitrate
        sendRate()
        return true
    }

    fun startStream(url: String) {
        isStreaming = true
        streamClient.connect(url)
    }

    fun stopStream() {
        isStreaming = false
        streamClient.disconnect()
    }

    fun enableAudio() { audioEnabled = true; sendRate() }
    fun disableAudio() { audioEnabled = false; sendRate() }

    fun setVideoBitrateOnFly(bitrate: Int) { videoBitrate = bitrate; sendRate() }

    /** What the encoders would put on the wire, in bits per second. */
    private fun sendRate() {
        streamClient.bitrate = videoBitrate.toLong() + if (audioEnabled) audioBitrate.toLong() else 0L
    }
}
