/*
 * Starts the whole app as the demo seller against the backend and goes live from the hub's studio.
 * A separate RemoteAuctionTransport on its own IO scope acts as a buyer in the same room. goLive
 * fakes a back camera and records the seller's existing shows, so the new show can be found by id,
 * then waits for the LIVE badge. The tests check the show's live and ended status on the server, a
 * lot sold to the buyer's bid, and the pin, giveaway and mute controls.
 */
package co.obveria.showcart.feature.golive

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiSession
import co.obveria.showcart.network.RemoteAuctionTransport
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.session.Role
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** From the program's start: the demo seller opens the studio from the hub, with a buyer in the room. */
class GoLiveStudioTest : AppTest() {
    private val api = ShowCartApi(Backend.baseUrl)
    /**
     * The buyer's room runs on this scope so closeRoom can cancel it after each test.
     */
    private val room = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun closeRoom() { room.cancel(); api.close() }

    /**
     * Returns the value of an Ok result, or fails with the whole result in the message.
     */
    private fun <T> ApiResult<T>.ok(): T = (this as? ApiResult.Ok)?.value ?: error("expected Ok, got $this")
    private fun session(phone: String): ApiSession = runBlocking { api.verifyCode(phone, DemoAccounts.CODE).ok() }
    /**
     * Each session signs in only when a test first uses it.
     */
    private val seller by lazy { session(DemoAccounts.SELLER) }
    private val buyer by lazy { session(DemoAccounts.BUYER) }

    /**
     * Scrolling to a node throws while no match exists, so each try is wrapped in runCatching and
     * retried until it succeeds or 20 s pass.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.waitUntil(20_000) {
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher) }.isSuccess
    }
    private fun shown(text: String) = shown(hasText(text, substring = true))
    private fun press(text: String) {
        // Only clickable nodes match, so plain text with the same words is never pressed; the
        // first match is clicked.
        val button = hasText(text) and hasClickAction()
        shown(button)
        compose.onAllNodes(button).onFirst().performClick()
    }

    /** Starts the app on the demo seller, goes live from the hub's studio; returns the show's id and the buyer's room. */
    private fun goLive(): Pair<String, RemoteAuctionTransport> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Registers a back-facing camera with id 0 in the shadowed camera manager, so the studio
        // has a camera to open.
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", back)
        // These are the seller's show ids from before launch; the studio's new show is the one id
        // missing from this set.
        val before = runBlocking { api.sellerShows(seller.token).ok() }.map { it.id }.toSet()
        launch(DemoAccounts.SELLER, Role.Seller)
        compose.waitUntil(20_000) { AppGraph.authToken != null } // signed in to the server
        val goLive = hasText("Go live") and hasClickAction()
        compose.waitUntil(20_000) { compose.onAllNodes(goLive).fetchSemanticsNodes().isNotEmpty() }
        // This is the hub's Go live, which opens the studio. The studio's own Go live is pressed
        // later through press.
        compose.onAllNodes(goLive).onFirst().performClick()
        waitFor("Flip")
        var id: String? = null
        // The show is looked up on the server until an id outside the earlier set appears.
        compose.waitUntil(20_000) {
            id = runBlocking { api.sellerShows(seller.token).ok() }.firstOrNull { it.id !in before }?.id
            id != null
        }
        press("Go live")
        waitFor("LIVE ")
        // The buyer's room is started on the new show's id before goLive returns.
        return id!! to RemoteAuctionTransport(room, Backend.baseUrl, id!!).also { it.start() }
    }

    @Test fun `the studio goes live into the buyer's feed, and ending the show ends it`() {
        val (id, _) = goLive()
        assertTrue(runBlocking { api.liveShows().ok() }.any { it.id == id })
        press("End show")
        // The server is polled until the show's status reads ended.
        compose.waitUntil(20_000) { runBlocking { api.sellerShows(seller.token).ok() }.first { it.id == id }.status == "ended" }
        assertTrue(runBlocking { api.liveShows().ok() }.none { it.id == id })
    }

    @Test fun `next lot opens a lot a buyer's bid moves, and close lot sells it into the takings`() {
        val (_, buyerRoom) = goLive()
        press("Next lot")
        compose.waitUntil(20_000) { buyerRoom.snapshots.value.running }
        // The buyer bids exactly the room's minimum next bid, so the takings are expected to equal
        // that amount.
        val ask = buyerRoom.snapshots.value.minimumNextBid
        runBlocking { buyerRoom.placeBid(UserId(buyer.account.handle), ask) }
        shown("@${buyer.account.handle} leads")
        press("Close lot")
        shown("Sold to @${buyer.account.handle}")
        shown("Takings $ask")
    }

    @Test fun `pin and unpin, a giveaway nobody entered, and a muted viewer's chat stops`() {
        val (_, buyerRoom) = goLive()
        press("Pin")
        // A pinned item shows a remaining-time label containing " left".
        shown(" left")
        press("Unpin")
        shown("Nothing pinned.")

        shown(hasSetTextAction())
        // The giveaway's title is typed into the first text field on the page.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Signed box")
        press("Start giveaway")
        shown("Signed box · 0 entries")
        press("End giveaway")
        shown("No entries.")

        val me = buyer.account.handle
        runBlocking { buyerRoom.postChat(me, "first line") }
        shown("@$me: first line")
        press("Mute")
        // The test waits until the mute reaches the buyer's room before posting again, so the
        // second line is sent after the mute.
        compose.waitUntil(20_000) { me in buyerRoom.muted.value }
        runBlocking { buyerRoom.postChat(me, "second line") }
        runBlocking { buyerRoom.postChat(seller.account.handle, "host line") }
        // The host's later line is waited for first, so the muted line's absence is checked after
        // newer chat has already arrived.
        shown("@${seller.account.handle}: host line")
        assertTrue(compose.onAllNodesWithText("@$me: second line").fetchSemanticsNodes().isEmpty())
    }
}
