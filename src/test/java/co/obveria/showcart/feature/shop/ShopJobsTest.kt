package co.obveria.showcart.feature.shop

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.CardBrand
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.wishlist
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The shop jobs from the program's start, each as a new buyer, against the backend replacement. */
@Config(qualifiers = "w400dp-h1200dp")
class ShopJobsTest : AppTest() {

    companion object {
        const val JORDAN = "Jordan 1 Retro High OG 'Chicago' — 2022"
        const val DUNK = "Nike Dunk Low Panda — DS"
    }

    private fun matching(text: String) = hasText(text) or hasContentDescription(text)

    /** Taps the first tappable node showing exactly [text], scrolling the list to it when needed. */
    private fun press(text: String) {
        val m = matching(text) and hasClickAction()
        compose.waitUntil(20_000) {
            compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() ||
                runCatching { compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(m) }.isSuccess
        }
        compose.onAllNodes(m).onFirst().performClick()
    }

    /** A number the server doesn't know yet signs in as a new buyer and lands on Home. */
    private fun newBuyer() {
        launch("555" + (1_000_000..9_999_999).random())
        compose.waitUntil(20_000) { AppGraph.authToken != null }
    }

    /** Categories tab → Sneakers & Shoes → the Jordan listing. */
    private fun openJordan() {
        press("Categories")
        press("Sneakers & Shoes")
        press(JORDAN)
        waitFor("Add to cart")
    }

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
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        waitFor(DUNK)
        assertEquals(listOf("dunk"), AppGraph.shopSearches)
    }

    @Test fun `a listing opens and is saved`() {
        newBuyer()
        openJordan()
        press("Heart")
        waitFor("Saved")
        val saved = runBlocking { AppGraph.api!!.wishlist(AppGraph.authToken) }
        assertEquals(listOf(JORDAN), (saved as ApiResult.Ok).value.map { it.title })
    }

    @Test fun `add to cart, change the quantity and the totals follow`() {
        newBuyer()
        openJordan()
        press("Add to cart")
        waitFor("Added to cart")
        press("Cart")
        waitFor("Items (1)")
        waitFor("$393.00")
        press("Plus")
        waitFor("Items (2)")
        waitFor("$777.00")
    }

    @Test fun `shop checkout with a coupon places an order that shows in Purchases`() {
        newBuyer()
        compose.runOnUiThread {
            AppGraph.addresses = listOf(Address("a1", "Dee Buyer", "1 Main St", city = "Springfield", region = "IL", postcode = "62701", isDefault = true))
            AppGraph.setPaymentMethods(listOf(PaymentMethod("c1", PaymentKind.Card, CardBrand.Visa, "4242", 12, 2030, isDefault = true)))
        }
        openJordan()
        press("Buy now")
        waitFor("Order total")
        type("KICKS10")
        press("Apply")
        waitFor("\u2212$38.40")
        press("Place order · $354.60")
        waitFor("Order placed")
        press("See purchases")
        waitFor("Paid · preparing to ship · $354.60")
        press(JORDAN)
        waitFor("Coupon KICKS10")
    }

    @Test fun `a storefront opens and follow toggles`() {
        newBuyer()
        openJordan()
        press("Kicks Collective")
        press("Follow")
        waitFor("Following")
        press("Following")
        waitFor("Unfollowed")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Follow") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    }
}
