/*
 * UI journeys through the shop as a fresh buyer: browsing a category, searching, saving a listing,
 * changing cart quantity, checking out with a coupon, and following a storefront. Each test starts
 * with newBuyer and then drives screens by their visible text through press, type and waitFor.
 * Some tests confirm the outcome outside the UI as well, in AppGraph state or on the server
 * through AppGraph.api with the buyer's token.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performImeAction
import androidx.test.espresso.Espresso.pressBack
import co.obveria.showcart.AppGraph
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.wishlist
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The shop jobs from the program's start, each as a new buyer, against the backend replacement. */
class ShopJobsTest : ShopAppTest() {

    @Test fun `a category shows its items`() {
        newBuyer()
        press("Categories")
        press("Sneakers & Shoes")
        waitFor(JORDAN)
        waitFor(DUNK)
    }

    @Test fun `a search finds an item and is kept in recent searches`() {
        newBuyer()
        press("Categories")
        press("Sneakers & Shoes")
        press("Search")
        type("dunk")
        // The search is submitted through the keyboard action of the first text field, not through
        // a button.
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        waitFor(DUNK)
        // Only the submitted query is kept, so recent searches hold exactly one entry.
        assertEquals(listOf("dunk"), AppGraph.shopSearches)
    }

    @Test fun `a listing opens and is saved`() {
        newBuyer()
        openJordan()
        press("Heart")
        // Waits for the filled heart before reading the server wishlist, so the read does not race
        // the save.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("HeartFilled")).fetchSemanticsNodes().isNotEmpty() }
        val saved = runBlocking { AppGraph.api!!.wishlist(AppGraph.authToken) }
        // The cast fails the test with an exception if the call returns anything but Ok.
        assertEquals(listOf(JORDAN), (saved as ApiResult.Ok).value.map { it.title })
    }

    @Test fun `add to cart, change the quantity and the totals follow`() {
        newBuyer()
        openJordan()
        press("Add to cart")
        waitFor("Add to cart (1 in cart)")
        press("Cart")
        waitFor("Items (1)")
        // One unit is $384.00 plus $9.00 shipping = $393.00. Two units are 2 × 384.00 + 9.00 =
        // $777.00, so shipping is charged once, not per unit.
        waitFor("$393.00")
        press("Plus")
        waitFor("Items (2)")
        waitFor("$777.00")
        // Home's cart badge follows the count.
        press("Home")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("2")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun `shop checkout with a coupon places an order that shows in Purchases`() {
        newBuyer()
        wallet()
        openJordan()
        press("Buy now")
        waitFor("Order total")
        type("KICKS10")
        press("Apply")
        // 10% of the $384.00 item is $38.40, which leaves 393.00 − 38.40 = $354.60 on the order
        // button.
        waitFor("\u2212$38.40")
        // The coupon stays applied on the way to add a card and back.
        press("Add a card")
        waitFor("Save card")
        // Leaves the card form unsaved, returning to checkout to confirm the coupon survived the
        // round trip.
        pressBack()
        waitFor("\u2212$38.40")
        press("Place order · $354.60")
        waitFor("Order placed")
        press("See purchases")
        waitFor("Paid · preparing to ship · $354.60")
        press(JORDAN)
        // The order page keeps the code that was applied at checkout.
        waitFor("Coupon KICKS10")
    }

    @Test fun `a storefront opens and follow toggles`() {
        newBuyer()
        openJordan()
        press("Kicks Collective")
        press("Follow")
        waitFor("Following")
        press("Following")
        // Matches only a tappable "Follow", so the check proves the button itself toggled back.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Follow") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    }
}
