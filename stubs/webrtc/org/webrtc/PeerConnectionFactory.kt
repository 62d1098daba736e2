// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

import android.content.Context
import org.webrtc.audio.AudioDeviceModule
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Makes peer connections, sources and tracks; callbacks arrive on its one signalling thread. */
class PeerConnectionFactory private constructor(
    private val encoders: VideoEncoderFactory?,
    private val decoders: VideoDecoderFactory?,
    @Suppress("unused") private val audioDeviceModule: AudioDeviceModule?,
) {
    internal val signaling: Executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "webrtc-signaling").apply { isDaemon = true }
    }

    class InitializationOptions private constructor(val context: Context, val enableInternalTracer: Boolean) {
        class Builder internal constructor(private val context: Context) {
            private var tracer = false
            fun setEnableInternalTracer(enable: Boolean) = apply { tracer = enable }
            fun createInitializationOptions() = InitializationOptions(context, tracer)
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder(context)
        }
    }

    class Builder internal constructor() {
        private var adm: AudioDeviceModule? = null
        private var encoders: VideoEncoderFactory? = null
        private var decoders: VideoDecoderFactory? = null
        fun setAudioDeviceModule(module: AudioDeviceModule) = apply { adm = module }
        fun setVideoEncoderFactory(factory: VideoEncoderFactory) = apply { encoders = factory }
        fun setVideoDecoderFactory(factory: VideoDecoderFactory) = apply { decoders = factory }
        fun createPeerConnectionFactory(): PeerConnectionFactory {
            check(initialized != null) { "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory." }
            return PeerConnectionFactory(encoders, decoders, adm)
        }
    }

    /**
     * This never returns null, though the real factory returns null when it cannot create the
     * connection.
     */
    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(this, configuration, observer)

    fun createVideoSource(isScreencast: Boolean): VideoSource = VideoSource(isScreencast)
    /**
     * The source is ignored, so the track is not fed by it as it is in libwebrtc.
     */
    fun createVideoTrack(id: String, source: VideoSource): VideoTrack = VideoTrack(id)
    fun createAudioSource(constraints: MediaConstraints): AudioSource = AudioSource(constraints)
    fun createAudioTrack(id: String, source: AudioSource): AudioTrack = AudioTrack(id)

    fun getRtpSenderCapabilities(mediaType: MediaStreamTrack.MediaType): RtpCapabilities = capabilities(mediaType)

    internal fun capabilities(mediaType: MediaStreamTrack.MediaType): RtpCapabilities {
        val codecs = if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
            listOf(RtpCapabilities.CodecCapability(111, "opus", mediaType, 48_000, 2))
        } else {
            // Video gets fixed codec names numbered from 96, with VP8 if neither factory is set,
            // and audio gets opus alone. The real capabilities come from the device and list more
            // codecs.
            val names = (encoders?.codecNames() ?: emptyList()).ifEmpty { decoders?.codecNames() ?: listOf("VP8") }
            names.mapIndexed { i, name -> RtpCapabilities.CodecCapability(96 + i, name, mediaType, 90_000, null) }
        }
        return RtpCapabilities(codecs)
    }

    companion object {
        @Volatile private var initialized: InitializationOptions? = null
        /**
         * Only records the options so that createPeerConnectionFactory can check the call order,
         * and no native library is loaded.
         */
        @JvmStatic fun initialize(options: InitializationOptions) { initialized = options }
        @JvmStatic fun builder() = Builder()
    }
}

interface VideoEncoderFactory { fun codecNames(): List<String> }
interface VideoDecoderFactory { fun codecNames(): List<String> }

/** The codecs a device's encoders offer: VP8, VP9, H.264 (AV1 where the device has it). */
class DefaultVideoEncoderFactory(
    @Suppress("unused") private val eglContext: EglBase.Context?,
    @Suppress("unused") private val enableIntelVp8Encoder: Boolean,
    @Suppress("unused") private val enableH264HighProfile: Boolean,
) : VideoEncoderFactory {
    override fun codecNames() = listOf("VP8", "VP9", "H264")
}

class DefaultVideoDecoderFactory(@Suppress("unused") private val eglContext: EglBase.Context?) : VideoDecoderFactory {
    override fun codecNames() = listOf("VP8", "VP9", "H264")
}

/** The shared GL context handle; there is no GL here, only the identity. */
interface EglBase {
    val eglBaseContext: Context
    fun release()

    interface Context

    companion object {
        @JvmStatic fun create(): EglBase = object : EglBase {
            override val eglBaseContext: Context = object : Context {}
            override fun release() = Unit
        }
    }
}
