/*
 * Drives the purchases flow through the UI. The helper bought places an order for the test listing
 * as a fresh buyer with a saved address and card. When asked, it ships that order from the
 * seller's side over the API, then opens Purchases. Each test then opens the order page and checks
 * one of three paths: cancel, receive-and-review, or a return request.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import co.obveria.showcart.AppGraph
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.reviewsIWrote
import co.obveria.showcart.network.valueOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Following a shop order through: each test buys the Jordan, then opens Purchases. */
class OrdersJobsTest : ShopAppTest() {

    /** Buys the Jordan as a new buyer, has its seller ship it when [shipped], and opens Purchases. */
    private fun bought(shipped: Boolean = false) {
        newBuyer()
        wallet()
        openJordan()
        press("Buy now")
        // One unit of the listing is expected to total $393.00 on the order button.
        press("Place order · $393.00")
        waitFor("Order placed")
        // A separate client signs in as the seller to ship the order. The buyer's order is found
        // with AppGraph.authToken, so newBuyer must have run first, and single() fails if that
        // buyer has more than one order.
        if (shipped) runBlocking {
            val api = ShowCartApi(Backend.baseUrl)
            val seller = api.verifyCode(DemoAccounts.SELLER, DemoAccounts.CODE).valueOrNull()!!.token
            val order = api.myOrders(AppGraph.authToken!!).valueOrNull()!!.single()
            api.markShipped(seller, order.id)
        }
        press("See purchases")
    }

    @Test fun `the orders list filters by status and an order is cancelled from its page`() {
        bought()
        // The filter pill carries its count, so exactly one Processing order is expected.
        press("Processing (1)")
        press(JORDAN)
        press("Cancel order")
        press("Found it cheaper")
        // The second "Cancel order" press confirms, after a reason has been picked; the first one
        // opened the cancel form.
        press("Cancel order")
        waitFor("Cancelled · $393.00 refunded")
    }

    @Test fun `a shipped order is marked received and reviewed`() {
        bought(shipped = true)
        press(JORDAN)
        press("Mark as received")
        waitFor("Delivered")
        press("Write a review")
        waitFor("Post review")
        // Waits until all five star nodes exist, then taps index 4, which gives a rating of 5.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Star")).fetchSemanticsNodes().size == 5 }
        compose.onAllNodes(hasContentDescription("Star"))[4].performClick()
        waitFor("Excellent")
        press("Post review")
        // Reads the buyer's reviews straight from the server, polled below until the posted review
        // lands.
        val mine = { runBlocking { AppGraph.api!!.reviewsIWrote(AppGraph.authToken).valueOrNull().orEmpty() } }
        compose.waitUntil(20_000) { mine().isNotEmpty() }
        assertEquals(listOf(JORDAN to 5), mine().map { it.lotTitle to it.rating })
        waitFor("Edit your review")
    }

    @Test fun `a return request shows as requested`() {
        bought(shipped = true)
        press(JORDAN)
        press("Return or refund")
        // The order's row loads above the reasons; tapping before it lands would miss the moved pill.
        waitFor(" from Kicks Collective")
        press("Arrived damaged")
        press("Send request")
        waitFor("Return requested")
    }
}
