package co.obveria.showcart.rtc

import kotlinx.coroutines.suspendCancellableCoroutine
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A [PeerConnection.Observer] whose callbacks all do nothing, so a session overrides only the
 * ones it cares about.
 */
open class PeerObserver : PeerConnection.Observer {
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) = Unit
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
    override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
    override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
    override fun onIceCandidate(candidate: IceCandidate) = Unit
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
    override fun onAddStream(stream: MediaStream) = Unit
    override fun onRemoveStream(stream: MediaStream) = Unit
    override fun onDataChannel(dataChannel: DataChannel) = Unit
    override fun onRenegotiationNeeded() = Unit
    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) = Unit
}

/** Creates an SDP offer; throws when the connection can't make one. */
suspend fun PeerConnection.createOfferAsync(constraints: MediaConstraints = MediaConstraints()): SessionDescription =
    suspendCancellableCoroutine { cont ->
        createOffer(object : SdpCallback() {
            override fun onCreateSuccess(sdp: SessionDescription) = cont.resume(sdp)
            override fun onCreateFailure(error: String?) =
                cont.resumeWithException(IllegalStateException(error ?: "Couldn't create an offer"))
        }, constraints)
    }

/** Applies [sdp] as the local description; throws when it is refused. */
suspend fun PeerConnection.setLocalAsync(sdp: SessionDescription): Unit =
    suspendCancellableCoroutine { cont -> setLocalDescription(SdpCallback.setting(cont), sdp) }

/** Applies [sdp] as the remote description; throws when it is refused. */
suspend fun PeerConnection.setRemoteAsync(sdp: SessionDescription): Unit =
    suspendCancellableCoroutine { cont -> setRemoteDescription(SdpCallback.setting(cont), sdp) }

/** An [SdpObserver] with empty callbacks; [setting] resumes a set-description call. */
private open class SdpCallback : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) = Unit
    override fun onSetSuccess() = Unit
    override fun onCreateFailure(error: String?) = Unit
    override fun onSetFailure(error: String?) = Unit

    companion object {
        fun setting(cont: kotlinx.coroutines.CancellableContinuation<Unit>) = object : SdpCallback() {
            override fun onSetSuccess() = cont.resume(Unit)
            override fun onSetFailure(error: String?) =
                cont.resumeWithException(IllegalStateException(error ?: "Couldn't apply the description"))
        }
    }
}
