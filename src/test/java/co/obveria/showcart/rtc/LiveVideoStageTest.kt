/*
 * Checks LiveVideoStage, the composable that plays a show, against a local HttpServer that acts as
 * both a WHEP endpoint and an HLS origin. The handler logs each request as "METHOD path", keeps
 * WHEP offers, and answers by path. The stage reports its VideoState changes through onStateChange
 * into states. One test plays over WHEP; in the other, the WHEP path always returns 404 and the
 * stage is expected to fall back to HLS with a single PlayerView.
 */
package co.obveria.showcart.rtc

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.media3.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** The stage against a WHEP endpoint and an HLS playlist served on this machine. */
@RunWith(RobolectricTestRunner::class)
class LiveVideoStageTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: HttpServer
    /**
     * Handler threads add to these lists while the test thread reads them, hence thread-safe
     * lists.
     */
    private val requests = CopyOnWriteArrayList<String>()
    private val offers = CopyOnWriteArrayList<String>()
    private val states = CopyOnWriteArrayList<VideoState>()

    @Before fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            requests += "${ex.requestMethod} $path"
            val (status, body) = when {
                path == "/whep/on-air" -> {
                    // The answer mirrors the offer's m-lines, sending what the viewer receives.
                    val offer = ex.requestBody.readBytes().decodeToString().also { offers += it }
                    // The Location header names the session resource, which the /whep/session
                    // branch below answers.
                    ex.responseHeaders.add("Location", "/whep/session/1")
                    201 to offer.replace("a=recvonly", "a=sendonly").replace("a=setup:actpass", "a=setup:passive")
                }
                // A minimal playlist with no segments is enough for the player to fetch it.
                path.endsWith(".m3u8") -> 200 to "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                path.startsWith("/whep/session") -> 200 to ""
                else -> 404 to "no such show"
            }
            val bytes = body.encodeToByteArray()
            // In this server API a length of -1 means no body, while 0 would mean a chunked body
            // of unknown length.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Walks the view tree and collects every PlayerView, including ones nested inside layouts.
     */
    private fun players(view: View): List<PlayerView> = when (view) {
        is PlayerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { players(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun `a WHEP stream is offered receive-only and plays once connected`() {
        rule.setContent { LiveVideoStage(hlsUrl = null, whepUrl = url("/whep/on-air"), onStateChange = { states += it }) }
        rule.waitUntil(10_000) { VideoState.Playing in states }
        val offer = offers.single()
        assertTrue(offer.contains("m=video") && offer.contains("m=audio"))
        // One recvonly per m-line: video and audio.
        assertEquals(2, Regex("a=recvonly").findAll(offer).count())
        // The offer is expected to carry its ICE candidates in the body rather than sending them
        // separately.
        assertTrue(offer.contains("a=candidate:"))
    }

    @Test fun `a show that isn't on WHEP falls back to HLS after three retries`() {
        rule.setContent {
            LiveVideoStage(hlsUrl = url("/live.m3u8"), whepUrl = url("/whep/off-air"), onStateChange = { states += it })
        }
        // The first GET of the playlist marks the switch to HLS.
        rule.waitUntil(20_000) { requests.any { it == "GET /live.m3u8" } }
        rule.waitForIdle()
        // The first attempt plus three retries makes four POSTs.
        assertEquals(4, requests.count { it == "POST /whep/off-air" })
        // Unavailable is reported before the last Buffering, so HLS buffering follows the WHEP
        // attempt giving up.
        assertTrue(states.indexOf(VideoState.Unavailable) < states.lastIndexOf(VideoState.Buffering))
        // Only one player is left on screen after the fallback, not one per attempt.
        assertEquals(1, players(rule.activity.window.decorView).size)
    }
}
