/*
 * Drives offers, chats, notifications, the Activity tab and rewards end to end. Each test first
 * sets up server state through ShowCartApi, using tokens got by verifying the demo phone numbers,
 * and then calls launch to start MainActivity as the buyer. It taps through the screens and
 * finally reads the server back through the same client, to check that the UI's action reached it.
 * All tests in the class share one backend process, so offers, threads, follows and orders made by
 * one test remain for the next. For that reason assertions find their own offer by id or by a
 * condition.
 */
package co.obveria.showcart

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import co.obveria.showcart.account.Controls
import co.obveria.showcart.feature.shop.money
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.network.ItemQuery
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.checkout
import co.obveria.showcart.network.items
import co.obveria.showcart.network.notifications
import co.obveria.showcart.network.postMessage
import co.obveria.showcart.network.startThread
import co.obveria.showcart.network.thread
import co.obveria.showcart.network.toggleFollow
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Offers, messages, notifications, the Activity tab and rewards, from MainActivity against the backend. The
 * server state a job needs (a seller's counter-offer, message or follow) is made through the app's own client
 * with the demo seller's token.
 */
class InboxTest : AppTest() {
    private val api by lazy { Backend.start(); ShowCartApi(Backend.baseUrl) }
    /**
     * Verifies the demo code for the phone and keeps the session token. If valueOrNull gives null,
     * the !! fails the test at once with a NullPointerException instead of letting it time out on
     * a screen later.
     */
    private fun token(phone: String) = runBlocking { api.verifyCode(phone, DemoAccounts.CODE).valueOrNull()!!.token }
    /**
     * Fetched on first use and then kept. JUnit 4 makes a new instance for each test, so each test
     * verifies again.
     */
    private val buyer by lazy { token(DemoAccounts.BUYER) }
    private val seller by lazy { token(DemoAccounts.SELLER) }

    /** The first listing of the seller signed in with [sellerToken]. */
    private fun listing(sellerToken: String): ApiItemCard = runBlocking {
        // The seller's handle comes from their own profile and limits the item query to that
        // seller's listings. first() throws if the seller has none.
        val me = api.me(sellerToken).valueOrNull()!!.handle
        api.items(ItemQuery(seller = me)).valueOrNull()!!.first()
    }

    /** The buyer offers on [item] and its seller counters at [counterMinor]; returns the offer's id. */
    private fun counteredOffer(sellerToken: String, item: ApiItemCard, counterMinor: Long): String = runBlocking {
        // Offers half the list price in minor units, using integer division: a price of 2501
        // offers 1250.
        val offer = api.makeOffer(buyer, item.id, item.priceMinor / 2).valueOrNull()!!
        // The seller answers with the action "counter" and the new amount. This result is only
        // checked for being present; the tests keep the id from the offer made above.
        api.respondToOffer(sellerToken, offer.id, "counter", counterMinor).valueOrNull()!!
        offer.id
    }

    /**
     * Icons carry no text, so they are found by content description. This waits up to 20 seconds
     * for one and clicks the first match.
     */
    private fun tapIcon(name: String) {
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(name)[0].performClick()
    }

    /**
     * Waits until no node contains the text, even as a substring, and fails after 20 seconds.
     */
    private fun gone(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    @Test fun `a countered offer shows from the Activity tab and can be withdrawn`() {
        val item = listing(seller)
        // The counter is the list price less 100 minor units, and it is set on the server before
        // launch, so the Activity tab has it on first load.
        val id = counteredOffer(seller, item, item.priceMinor - 100)
        launch(DemoAccounts.BUYER)
        tap("Activity")
        waitFor("countered your offer")
        tap("Answer")
        waitFor("The seller countered at ${money(item.priceMinor - 100)}")
        tap("Withdraw")
        waitFor("Offer withdrawn")
        // Checks that the withdrawal reached the server, not only the screen. The offer is picked
        // by id because earlier tests may have left other offers by this buyer.
        assertEquals("Withdrawn", runBlocking { api.myOffers(buyer).valueOrNull()!!.first { it.id == id }.state })
    }

    @Test fun `accepting a counter makes the order and opens it`() {
        // The counter comes from the second demo seller's first listing, not the listing the
        // withdrawal test uses.
        val other = token(DemoAccounts.SELLER_TWO)
        val item = listing(other)
        val id = counteredOffer(other, item, item.priceMinor - 100)
        launch(DemoAccounts.BUYER)
        tap("Activity")
        tap("Answer")
        tap("Accept ${money(item.priceMinor - 100)}")
        // A lambda rather than a value, so each poll below fetches the offer from the server
        // again.
        val offer = { runBlocking { api.myOffers(buyer).valueOrNull()!!.first { it.id == id } } }
        // orderId is read for the screen text only after the server reports the offer accepted.
        compose.waitUntil(20_000) { offer().accepted }
        waitFor("Order ${offer().orderId}")
        // The item's page shows the accepted offer with its Pay row.
        pressBack()
        tap(item.title)
        waitFor("Offer accepted at ${money(item.priceMinor - 100)}")
    }

    @Test fun `a message sent in a chat shows in the thread and in the inbox, and one with a muted word is hidden`() {
        // Both seller messages are on the server before the buyer launches, so the inbox loads
        // them.
        val thread = runBlocking { api.startThread(seller, "demobuyer", "Thanks for following the shop!").valueOrNull()!! }
        runBlocking { api.postMessage(seller, thread.thread.id, "Flash SALE tonight") }
        launch(DemoAccounts.BUYER)
        // The word is muted in lower case, yet the message in capitals is expected to be hidden.
        // The inbox row still shows it, so it can be tapped to open the thread.
        AppGraph.controls = Controls.mute(AppGraph.controls, "sale")
        tapIcon("Message")
        tap("Flash SALE tonight")
        waitFor("Thanks for following the shop!")
        // An exact match, not a substring: no node inside the thread may carry the muted message.
        assertTrue(compose.onAllNodesWithText("Flash SALE tonight").fetchSemanticsNodes().isEmpty())
        type("Do you ship on weekends?")
        tap("Send")
        // Waits for the pending label to clear before checking the screen and then the server.
        gone("Sending…")
        waitFor("Do you ship on weekends?")
        assertEquals("Do you ship on weekends?", runBlocking { api.thread(seller, thread.thread.id).valueOrNull()!!.messages.last().text })
        // Back in the inbox, the row's preview puts "You: " before the buyer's own last message.
        tapIcon("ChevronLeft")
        waitFor("You: Do you ship on weekends?")
    }

    @Test fun `a notification opens its link and is marked read`() {
        val shop = runBlocking { api.me(seller).valueOrNull()!! }
        // The seller following the buyer gives the buyer a "New follower" notice whose link is
        // "seller:" followed by the seller's handle.
        runBlocking { api.toggleFollow(seller, "demobuyer") }
        launch(DemoAccounts.BUYER)
        tapIcon("Bell")
        tap("New follower")
        waitFor(shop.displayName)
        val notices = runBlocking { api.notifications(buyer).valueOrNull()!! }
        // Opening the notice in the app must mark it read on the server.
        assertTrue(notices.first { it.link == "seller:${shop.handle}" }.read)
        // The badge follows the server's unread count.
        compose.waitUntil(20_000) { AppGraph.badges.notifications == notices.count { !it.read } }
    }

    @Test fun `the Activity tab lists purchases and offers and filters them`() {
        // A buy-now listing with stock left, chosen by condition rather than by position.
        val bought = runBlocking { api.items(ItemQuery(buyNowOnly = true)).valueOrNull()!!.first { it.remaining > 0 } }
        runBlocking {
            api.checkout(buyer, listOf(CheckoutLine(bought.id)), "", null, "Visa", false).valueOrNull()!!
            // The offer goes on a different item than the purchase, and 500 is in minor units like
            // priceMinor.
            api.makeOffer(buyer, api.items(ItemQuery()).valueOrNull()!!.first { it.id != bought.id }.id, 500).valueOrNull()!!
        }
        launch(DemoAccounts.BUYER)
        tap("Activity")
        waitFor("TODAY")
        waitFor("You made a purchase")
        waitFor("You made an offer")
        // The Offers filter must hide the purchase but keep the offer. The Auction filter must
        // then show its empty text.
        tap("Offers")
        gone("You made a purchase")
        node("You made an offer")
        tap("Auction")
        waitFor("Nothing under Auction.")
    }

    @Test fun `rewards show the referral programme and the buyer's invite link`() {
        launch(DemoAccounts.BUYER)
        tapIcon("Gift")
        waitFor("Bring a friend, earn up to $200.00")
        // The invite link carries the buyer's handle as its ref value.
        waitFor("ref=demobuyer")
        waitFor("Earned")
    }
}
