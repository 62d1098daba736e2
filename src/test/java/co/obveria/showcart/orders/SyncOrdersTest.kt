/*
 * Checks AppGraph.syncOrders against the local backend. A seller creates a show, goes live and
 * pins an item with two units. A new buyer's session is put into AppGraph, and that buyer buys the
 * item twice. Only the first purchase gets a local order from orderFromWin, and only that one is
 * paid. After syncing, the local order should take the first server order's status, attachedOrders
 * should map that server id to it, and the second server order should become a row of its own.
 */
package co.obveria.showcart.orders

import co.obveria.showcart.AppGraph
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppGraph.syncOrders against the backend replacement: local "o-" orders are matched to the server's. */
@RunWith(RobolectricTestRunner::class)
class SyncOrdersTest {

    @Test fun `a local o- order claims the server order of its lot and seller, an unmatched one gets a row of its own`() = runBlocking {
        // Starts the backend before any client call uses Backend.baseUrl.
        Backend.start()
        val api = ShowCartApi(Backend.baseUrl)
        val seller = api.verifyCode(DemoAccounts.SELLER, DemoAccounts.CODE).valueOrNull()!!.token
        val showId = api.createShow(seller, "Sync room", "sneakers").valueOrNull()!!.show.id
        api.goLive(seller, showId).valueOrNull()!!
        val item = api.inventory(seller).valueOrNull()!!.first { it.remaining >= 2 }
        // A quantity of 2 lets the same pinned item be bought twice.
        api.pinProduct(seller, showId, item.id, 5_000, quantity = 2).valueOrNull()!!
        val buyer = api.verifyCode("555" + (1_000_000..9_999_999).random(), DemoAccounts.CODE).valueOrNull()!!
        AppGraph.applySession(buyer)

        val first = api.buyPinned(buyer.token, showId).valueOrNull()!!
        // The local order is made for the first win before it is paid, so sync must bring in the
        // Paid status.
        val local = AppGraph.orderFromWin(ShowId(showId), first.lotTitle, Money(5_000), first.sellerHandle)
        api.payOrder(buyer.token, first.id).valueOrNull()!!
        Thread.sleep(5)
        val second = api.buyPinned(buyer.token, showId).valueOrNull()!!
        AppGraph.syncOrders()

        assertEquals(OrderStatus.Paid, AppGraph.orders.byId(local)!!.status)
        // The claimed server order must not also appear as a separate row.
        assertNull(AppGraph.orders.byId(OrderId(first.id)))
        // Pay from the orders list (the server's id) opens the checkout of the local order.
        assertEquals(local, AppGraph.attachedOrders[first.id])
        val row = AppGraph.orders.byId(OrderId(second.id))!!
        assertEquals(OrderStatus.PendingPayment, row.status)
        // The new row's breakdown equals a quote rebuilt from the 5,000 price and the server's
        // shipping.
        assertEquals(Pricing.quote(Money(5_000), Money(second.shippingMinor)), row.breakdown)
        // A review of the local order reaches the server order it claimed.
        api.markShipped(seller, first.id).valueOrNull()!!
        // The order is shipped first; reviewing through the local id is then expected to return
        // null, meaning no problem message.
        assertNull(AppGraph.reviewOrder(local, 5, "Fast and as described"))
    }
}
