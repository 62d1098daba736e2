// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

abstract class MediaStreamTrack internal constructor(private val id: String, internal val kind: MediaType) {
    enum class MediaType(internal val label: String) { MEDIA_TYPE_AUDIO("audio"), MEDIA_TYPE_VIDEO("video") }

    @Volatile private var enabled = true
    @Volatile internal var disposed = false
        private set

    fun id(): String = id
    fun kind(): String = kind.label
    fun enabled(): Boolean = enabled
    fun setEnabled(enable: Boolean): Boolean { enabled = enable; return true }
    open fun dispose() { disposed = true }
}

/** Where video frames go (a renderer); no frames are produced here. */
interface VideoSink

class VideoTrack internal constructor(id: String) : MediaStreamTrack(id, MediaType.MEDIA_TYPE_VIDEO) {
    private val sinks = java.util.concurrent.CopyOnWriteArraySet<VideoSink>()
    fun addSink(sink: VideoSink) { sinks += sink }
    fun removeSink(sink: VideoSink) { sinks -= sink }
    internal fun sinks(): Set<VideoSink> = sinks
}

class AudioTrack internal constructor(id: String) : MediaStreamTrack(id, MediaType.MEDIA_TYPE_AUDIO)

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
}

class VideoSource internal constructor(@Suppress("unused") private val isScreencast: Boolean) {
    @Volatile var capturing = false
        private set
    val capturerObserver: CapturerObserver = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) { capturing = success }
        override fun onCapturerStopped() { capturing = false }
    }
    fun dispose() { capturing = false }
}

class AudioSource internal constructor(@Suppress("unused") private val constraints: MediaConstraints) {
    fun dispose() = Unit
}

/** Types of the observer callbacks this stand-in never fires (no ICE, streams or data channels). */
class IceCandidate internal constructor()
class MediaStream internal constructor()
class DataChannel internal constructor()
