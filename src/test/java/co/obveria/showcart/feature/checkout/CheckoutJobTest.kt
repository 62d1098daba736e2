package co.obveria.showcart.feature.checkout

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.espresso.Espresso.pressBack
import co.obveria.showcart.AppGraph
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.LiveSessions
import co.obveria.showcart.account.Address
import co.obveria.showcart.auction.Money
import co.obveria.showcart.feature.shop.ShopAppTest
import co.obveria.showcart.network.RemoteAuctionTransport
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import co.obveria.showcart.orders.OrderStatus
import co.obveria.showcart.toCheckoutAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The checkout job: a lot won in a live room is paid with a coupon against the backend replacement. */
class CheckoutJobTest : ShopAppTest() {
    private val api by lazy { ShowCartApi(Backend.baseUrl) }
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun leave() {
        LiveSessions.close()
        io.cancel()
    }

    /** Pumps the main thread (virtual time) while the backend answers (real time); the room never idles. */
    private fun until(timeoutMillis: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            compose.mainClock.advanceTimeBy(100)
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test fun `a won lot's checkout applies a coupon and pays`() {
        val lot = "Air Jordan 11 Concord"
        val seller = runBlocking { api.verifyCode(DemoAccounts.SELLER, DemoAccounts.CODE).valueOrNull()!!.token }
        val (showId, code) = runBlocking {
            val id = api.createShow(seller, "Checkout room", "sneakers").valueOrNull()!!.show.id
            api.goLive(seller, id).valueOrNull()!!
            api.addLot(seller, id, lot, 2_000, durationMillis = 4_000, condition = "Deadstock").valueOrNull()!!
            id to api.createCoupon(seller, percentOff = 10).valueOrNull()!!.code
        }
        newBuyer()
        wallet()
        compose.runOnUiThread {
            AppGraph.addresses += listOf("Sam", "Kim").map { Address(it, "$it Buyer", "2 Oak Ave", city = "Springfield", region = "IL", postcode = "62702") }
        }
        until { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Checkout room", substring = true)) }.isSuccess }
        compose.onAllNodes(hasText("Checkout room", substring = true)).onFirst().performClick()

        // The lot opens with the buyer in the room; the buyer's bid reaches the room's socket and wins when the lot closes.
        val room = RemoteAuctionTransport(io, Backend.baseUrl, showId).also { it.start() }
        runBlocking { check(api.openNextLot(seller, showId).valueOrNull() == true) }
        until { room.snapshots.value.running }
        runBlocking { room.placeBid(AppGraph.me, Money.dollars(20)) }
        until { shown("Pay $26.00") }

        type(code)
        tap("Apply")
        until { shown("Pay $24.00") }
        // The coupon stays applied on the way to add an address and back.
        tap("Add an address")
        until { shown("Save address") }
        pressBack()
        until { shown("Pay $24.00") }
        // Removing an address the buyer didn't pick keeps the picked one.
        tap("Kim Buyer")
        press("Remove")
        tap("Pay $24.00")
        until { AppGraph.orders.all().first().status == OrderStatus.Paid }
        val paid = runBlocking { api.myOrders(AppGraph.authToken!!).valueOrNull()!!.single() }
        assertEquals(listOf("Paid", code, 200L, "Kim Buyer"), listOf(paid.status, paid.couponCode, paid.discountMinor, paid.shipTo?.name))
        // Paying again still counts as done.
        val local = AppGraph.orders.all().first()
        assertEquals(lot, local.lotTitle)
        assertNull(runBlocking { AppGraph.payOnServer(local.id, code, AppGraph.addresses.first().toCheckoutAddress()) })
    }
}
