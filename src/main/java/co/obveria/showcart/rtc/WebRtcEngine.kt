package co.obveria.showcart.rtc

import android.content.Context
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Process-wide libwebrtc plumbing shared by every [WebRtcBroadcaster] session.
 *
 * The [PeerConnectionFactory] and its shared EGL context are lazily created singletons here —
 * never per-session.
 */
object WebRtcEngine {

    /**
     * Volatile so the unlocked read in factory() sees a fully built factory published by another
     * thread.
     */
    @Volatile private var factory: PeerConnectionFactory? = null

    private val egl: EglBase by lazy { EglBase.create() }

    /** Shared EGL context so hardware codecs can render straight into GL surfaces (capture/render). */
    val eglContext: EglBase.Context get() = egl.eglBaseContext

    /** The process-wide factory, created on first use. Safe to call from any thread, repeatedly. */
    fun factory(context: Context): PeerConnectionFactory =
        factory ?: synchronized(this) {
            // Re-checked under the lock so racing first callers build only once; the application
            // context keeps no Activity alive for the process lifetime.
            factory ?: build(context.applicationContext).also { factory = it }
        }

    private fun build(app: Context): PeerConnectionFactory {
        // Must run before PeerConnectionFactory.builder() is used; build runs at most once, so
        // initialize does too.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(app)
                .setEnableInternalTracer(false)
                .createInitializationOptions(),
        )
        val audioDeviceModule = JavaAudioDeviceModule.builder(app)
            // Platform echo cancellation and noise suppression.
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()

        // Encoder and decoder share the one EGL context that eglContext exposes.
        return PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioDeviceModule)
            // Intel VP8 encoder enabled, H.264 high profile disabled.
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(egl.eglBaseContext, true, false))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(egl.eglBaseContext))
            .createPeerConnectionFactory()
    }

    /**
     * Peer connection config with no ICE servers, unified-plan SDP and one-time candidate gathering.
     */
    fun configuration(): PeerConnection.RTCConfiguration =
        PeerConnection.RTCConfiguration(
            emptyList(),
        ).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        }
}
