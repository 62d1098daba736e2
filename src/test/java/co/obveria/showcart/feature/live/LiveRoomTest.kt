/*
 * Drives the buyer's live room end to end. In each test the demo seller creates and opens a show
 * through ShowCartApi, and the buyer finds it on Home through the UI. The test then checks bids,
 * chat, blocking, minimising or buying against what the server and a second socket client report.
 * until advances the compose clock by hand between real sleeps, so UI work on virtual time keeps
 * pace with server replies that arrive in real time. leave closes the live session and cancels the
 * socket scope after each test.
 */
package co.obveria.showcart.feature.live

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasTestTag
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.LiveSessions
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.CardBrand
import co.obveria.showcart.account.Controls
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.network.RemoteAuctionTransport
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The buyer's live room from MainActivity against the backend replacement: the demo buyer (with a
 * card and an address) watches a show the demo seller opens with one long lot.
 */
class LiveRoomTest : AppTest() {
    @Before fun signIn() {
        launch(DemoAccounts.BUYER)
        // Later checks compare AppGraph.me with chat handles and the auction leader, so sign-in
        // must have finished as the demo buyer first.
        until { AppGraph.authToken != null && AppGraph.me.value == "demobuyer" }
        // A default card on file keeps the room's buyer gate from intercepting the first bid or
        // buy; LiveShowScreenTest shows the gate appearing without one.
        AppGraph.setPaymentMethods(listOf(PaymentMethod("pm-1", PaymentKind.Card, CardBrand.entries.first(), "4242", 12, 2040, isDefault = true)))
        AppGraph.addresses = listOf(Address("ad-1", "Demo Buyer", "1 Main St", city = "Springfield", region = "IL", postcode = "62701", isDefault = true))
    }

    private val api = ShowCartApi(Backend.baseUrl)
    /**
     * Lazy, so the seller signs in once per test instance, when a test first needs the token; the
     * !! fails the test if verifyCode did not return Ok.
     */
    private val sellerToken by lazy { runBlocking { api.verifyCode(DemoAccounts.SELLER, DemoAccounts.CODE).valueOrNull()!!.token } }
    /**
     * Scope for rival sockets. SupervisorJob stops one failed child from cancelling the others,
     * and leave cancels the whole scope.
     */
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun leave() {
        LiveSessions.close()
        io.cancel()
    }

    /** The seller's new show, live, with [lot] running for ten minutes from $20. */
    private fun sellerShow(title: String, lot: String): String = runBlocking {
        // The order matters: the show is created, goes live and gets its lot before openNextLot
        // starts that lot; check fails the test if no lot opened.
        val id = api.createShow(sellerToken, title, "sneakers").valueOrNull()!!.show.id
        api.goLive(sellerToken, id).valueOrNull()!!
        // 2_000 minor units is the $20.00 opening price the first test looks for; 600_000 ms is
        // the ten-minute lot.
        api.addLot(sellerToken, id, lot, 2_000, durationMillis = 600_000, condition = "Deadstock").valueOrNull()!!
        check(api.openNextLot(sellerToken, id).valueOrNull() == true)
        id
    }

    /** A second bidder on the room's socket. */
    private fun rival(showId: String) = RemoteAuctionTransport(io, Backend.baseUrl, showId).also { it.start() }

    /** Pumps the main thread (virtual time) while the backend answers (real time). */
    private fun until(timeoutMillis: Long = 15_000, done: () -> Boolean) {
        // Only wall-clock time bounds the loop, because each pass mixes virtual time with a real
        // sleep. Each pass sleeps at least 20 ms, so 15 s allows at most 750 passes.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Moves the compose main clock 100 ms so delayed main-thread work, such as the Home
            // feed's polling, gets to run; waitForIdle then lets recomposition settle before done
            // is checked again.
            compose.mainClock.advanceTimeBy(100)
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    /**
     * Fetches nodes instead of asserting, so until can poll it without catching exceptions.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Matches icon buttons such as Send and Minimise by their click label. Nodes without an
     * OnClick action give a null label and never match.
     */
    private fun labelled(label: String) =
        SemanticsMatcher("click label $label") { it.config.getOrElseNullable(SemanticsActions.OnClick) { null }?.label == label }

    /** Finds the show's card on Home (the feed polls the server) and opens it. */
    private fun openFromHome(title: String, lot: String) {
        until {
            // The feed is the first node that can scroll to a child. performScrollToNode throws
            // while the card is missing, so runCatching turns each miss into another poll until
            // the feed has fetched the new show.
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(title, substring = true)) }.isSuccess
        }
        compose.onAllNodes(hasText(title, substring = true)).onFirst().performClick()
        // The lot title on screen confirms that the room has loaded the server's current lot.
        until { shown(lot) }
    }

    @Test fun `a show opened from Home shows the server's lot and price`() {
        sellerShow("Room one", "Air Max 90 Infrared")
        openFromHome("Room one", "Air Max 90 Infrared")
        // $20.00 is the 2_000 opening price from sellerShow.
        until { shown("$20.00") && shown("Deadstock", substring = true) }
    }

    @Test fun `a bid moves the price and leads, and a rival's higher bid outbids it`() {
        val id = sellerShow("Room two", "Jordan 4 Bred")
        val rival = rival(id)
        // The rival bids only once its snapshot reports the lot running.
        until { rival.snapshots.value.running }
        // The rival leads at $20 before the buyer enters, so the room opens with someone else
        // winning.
        runBlocking { rival.placeBid(UserId("rival"), Money.dollars(20)) }
        openFromHome("Room two", "Jordan 4 Bred")
        until { shown("@rival is winning") }

        // Clicks through semantics, so the button works wherever it sits on screen.
        compose.onAllNodes(hasText("Bid $", substring = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // Both views must agree: the room's label, and the rival's snapshot naming the buyer as
        // leader.
        until { shown("You're winning") && rival.snapshots.value.leader == AppGraph.me }
        // The price comes from the rival's snapshot, so the screen is checked against the server's
        // figure instead of a guessed increment.
        val price = rival.snapshots.value.price
        assertTrue(price > Money.dollars(20))
        until { shown(price.format()) }

        runBlocking { rival.placeBid(UserId("rival"), Money.dollars(100)) }
        until { shown("You were outbid", substring = true) && shown("@rival is winning") }
    }

    @Test fun `a chat line reaches the room, and a line with a muted word is hidden`() {
        val id = sellerShow("Room three", "Dunk Low Panda")
        val room = rival(id)
        // The mute word is lower case while the rival's line says SPOILERS, so the later hidden
        // check relies on the mute matching across case and inside a longer word.
        AppGraph.controls = Controls.mute(AppGraph.controls, "spoiler")
        openFromHome("Room three", "Dunk Low Panda")
        until { room.connected.value }
        runBlocking { room.postChat("rival", "No SPOILERS please") }
        // Confirms the server delivered the line, so the final assertFalse tests filtering and not
        // a line that never arrived.
        until { room.chat.value.any { it.text == "No SPOILERS please" } }
        compose.onNode(hasTestTag("chat-input")).performTextInput("Is the box included?")
        compose.onNode(labelled("Send")).performClick()
        // The rival's socket must see the buyer's line under the buyer's own handle.
        until { room.chat.value.any { it.handle == AppGraph.me.value && it.text == "Is the box included?" } }
        until { shown("Is the box included?") }
        // Runs after the buyer's later line is shown, so the room has had time to receive the
        // muted line as well.
        assertFalse(shown("No SPOILERS please"))
    }

    @Test fun `blocking the seller from the room's menu records the block and leaves the room`() {
        sellerShow("Room six", "Jordan 3 Black Cement")
        openFromHome("Room six", "Jordan 3 Black Cement")
        compose.onAllNodes(hasText("MORE")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { shown("Block seller") }
        compose.onAllNodes(hasText("Block seller")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // No current session plus Home's Categories back on screen means the room was left.
        until { LiveSessions.current == null && shown("Categories") }
        assertTrue(AppGraph.controls.blocks("kickscollective"))
    }

    @Test fun `minimising shows the floating player, and the show ending closes it`() {
        val id = sellerShow("Room four", "Yeezy 350 Zebra")
        openFromHome("Room four", "Yeezy 350 Zebra")
        compose.onNode(labelled("Minimise")).performClick()
        // While minimised, the floating player keeps the lot title and the LIVE badge on screen.
        until { LiveSessions.minimised && shown("Yeezy 350 Zebra") && shown("LIVE") }
        runBlocking { api.endShow(sellerToken, id).valueOrNull()!! }
        // Ending the show on the server must clear the session and take the floating player down.
        until { LiveSessions.current == null && !shown("Yeezy 350 Zebra") }
    }

    @Test fun `buying the pinned item creates an order and opens its checkout`() {
        val id = sellerShow("Room five", "Kobe 6 Grinch")
        val item = runBlocking { api.inventory(sellerToken).valueOrNull()!!.first { it.remaining > 0 } }
        // 4_500 minor units is the $45.00 the Buy button shows.
        runBlocking { api.pinProduct(sellerToken, id, item.id, 4_500, quantity = 1).valueOrNull()!! }
        openFromHome("Room five", "Kobe 6 Grinch")
        until { shown("Buy $45.00") }
        compose.onAllNodes(hasText("Buy $45.00")).onFirst().performClick()
        until { LiveSessions.minimised && shown("Pay $", substring = true) }
        // single fails if the buyer has no order from this show or more than one.
        val order = runBlocking { api.myOrders(AppGraph.authToken!!).valueOrNull()!! }.single { it.showId == id }
        assertEquals("pinned", order.source)
        assertEquals(item.id, order.itemId)
    }
}
