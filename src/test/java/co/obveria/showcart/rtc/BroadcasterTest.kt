/*
 * Checks the outgoing video side. BroadcastQuality.bestFor picks a tier from a measured uplink,
 * and the RTMP and WebRTC broadcasters move through their states against ingests on this machine.
 * RtmpBroadcaster is pointed at a bare ServerSocket that accepts and then drops the link.
 * WebRtcBroadcaster posts its offer to a small HttpServer, which answers the on-air WHIP path with
 * the offer turned around and any other path with 404. Both use one supervisor scope that is
 * cancelled after each test.
 */
package co.obveria.showcart.rtc

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.pedro.library.view.OpenGlView
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

/** Uplink tiers, and the two broadcasters' live, retry and failure states against local ingests. */
@RunWith(RobolectricTestRunner::class)
class BroadcasterTest {
    /**
     * With a SupervisorJob, one failing child does not cancel the other coroutines the
     * broadcasters start in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After fun tearDown() = scope.cancel()

    /**
     * Blocks the test thread on a suspending wait and fails after 10 s instead of hanging.
     */
    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(10_000) { block() } }

    @Test fun `the uplink picks the best tier that keeps headroom, and an idle broadcaster adopts it`() {
        assertEquals(BroadcastQuality.Sd480, BroadcastQuality.bestFor(1.0))
        assertEquals(BroadcastQuality.Sd540, BroadcastQuality.bestFor(3.0))
        // 1.0 and 3.0 land on the two SD tiers, 4.92 already reaches Hd720, and a large uplink
        // tops out at FullHd1080.
        assertEquals(BroadcastQuality.Hd720, BroadcastQuality.bestFor(4.92))
        assertEquals(BroadcastQuality.FullHd1080, BroadcastQuality.bestFor(50.0))
        val rtmp = RtmpBroadcaster(scope)
        // A broadcaster that has not started takes the measured tier at once.
        rtmp.applyMeasuredUplink(3.0)
        assertEquals(BroadcastQuality.Sd540, rtmp.activeQuality)
    }

    @Test fun `RTMP goes live on a reachable ingest, retries when it drops, and fails on a bad address`() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val rtmp = RtmpBroadcaster(scope)
        val view = OpenGlView(activity)
        rtmp.bind(view, activity)
        activity.setContentView(view) // the surface appears
        // Port 0 lets the system pick a free port. The socket only accepts and never speaks RTMP,
        // yet the broadcaster is expected to reach Live.
        ServerSocket(0).use { ingest ->
            rtmp.start("rtmp://127.0.0.1:${ingest.localPort}/live/key")
            val link = ingest.accept()
            await { rtmp.state.first { it is RtcState.Live } }
            // Dropping the accepted link should send the state back to Connecting for a retry,
            // with the close reason in lastError.
            link.close()
            await { rtmp.state.first { it == RtcState.Connecting } }
            assertEquals("Connection closed by the server", rtmp.lastError.value)
        }
        rtmp.stop()
        // A URL with no host fails outright instead of retrying.
        rtmp.start("rtmp://")
        val failed = await { rtmp.state.first { it is RtcState.Failed } } as RtcState.Failed
        assertTrue(failed.reason, failed.reason.startsWith("The broadcast stopped (Endpoint malformed"))
    }

    @Test fun `WebRTC publishes send-only over WHIP, goes live with the sender's bitrate, and retries a show not on air`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cameras = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registers a back-facing camera with Robolectric's CameraManager so the broadcaster has a
        // camera to open.
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cameras).addCamera("0", back)
        // The server's handler thread adds offers while the test thread reads them, hence a
        // thread-safe list.
        val offers = CopyOnWriteArrayList<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/whip/") { ex ->
                val offer = ex.requestBody.readBytes().decodeToString()
                val (status, body) = if (ex.requestURI.path == "/whip/on-air") {
                    offers += offer
                    // The answer is the offer with its direction flipped to recvonly and its DTLS
                    // role set to passive, which is enough to complete the SDP exchange.
                    201 to offer.replace("a=sendonly", "a=recvonly").replace("a=setup:actpass", "a=setup:passive")
                } else 404 to "not on air"
                val bytes = body.encodeToByteArray()
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            val base = "http://127.0.0.1:${server.address.port}/whip"
            val rtc = WebRtcBroadcaster(scope, context)
            rtc.bind(org.webrtc.SurfaceViewRenderer(context))
            rtc.start("$base/on-air")
            // Waits for a positive bitrate, not just Live, so a measured rate can be checked
            // against the cap.
            val live = await { rtc.state.first { it is RtcState.Live && it.bitrateKbps > 0 } } as RtcState.Live
            // Video only (no microphone permission), capped at the default tier.
            assertTrue(offers.single().contains("m=video") && !offers.single().contains("m=audio"))
            assertTrue(offers.single().contains("a=sendonly"))
            val cap = BroadcastQuality.default.videoBitrate / 1000
            // For a cap C in kbps, rates from C/2 through 3C/2 pass, using integer division.
            assertTrue("${live.bitrateKbps} kbps against a $cap kbps cap", live.bitrateKbps in cap / 2..cap * 3 / 2)
            rtc.stop()
            // Any path but on-air gets 404, standing for a show that is not on air.
            rtc.start("$base/off-air")
            // The 404 should surface as this lastError message.
            await { rtc.lastError.first { it == "The show isn't on air yet" } }
            assertEquals(RtcState.Connecting, rtc.state.value) // set before the failed dial, kept for the retry
            rtc.unbind()
        } finally {
            server.stop(0)
        }
    }
}
