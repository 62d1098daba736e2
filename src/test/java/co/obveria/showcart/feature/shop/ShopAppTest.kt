package co.obveria.showcart.feature.shop

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.CardBrand
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod
import org.robolectric.annotation.Config

/** Shop tests from the program's start: each runs as a new buyer against the backend replacement. */
@Config(qualifiers = "w400dp-h1200dp")
abstract class ShopAppTest : AppTest() {

    companion object {
        const val JORDAN = "Jordan 1 Retro High OG 'Chicago' — 2022"
        const val DUNK = "Nike Dunk Low Panda — DS"
    }

    fun matching(text: String) = hasText(text) or hasContentDescription(text)

    /** Taps the first tappable node showing exactly [text], scrolling the list to it when needed. */
    fun press(text: String) {
        val m = matching(text) and hasClickAction()
        compose.waitUntil(20_000) {
            compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() ||
                runCatching { compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(m) }.isSuccess
        }
        compose.onAllNodes(m).onFirst().performClick()
    }

    /** A number the server doesn't know yet signs in as a new buyer and lands on Home. */
    fun newBuyer() {
        launch("555" + (1_000_000..9_999_999).random())
        compose.waitUntil(20_000) { AppGraph.authToken != null }
    }

    /** Categories tab → Sneakers & Shoes → the Jordan listing. */
    fun openJordan() {
        press("Categories")
        press("Sneakers & Shoes")
        press(JORDAN)
        waitFor("Add to cart")
    }

    /** A saved address and card, as the account settings would keep them. */
    fun wallet() = compose.runOnUiThread {
        AppGraph.addresses = listOf(Address("a1", "Dee Buyer", "1 Main St", city = "Springfield", region = "IL", postcode = "62701", isDefault = true))
        AppGraph.setPaymentMethods(listOf(PaymentMethod("c1", PaymentKind.Card, CardBrand.Visa, "4242", 12, 2030, isDefault = true)))
    }
}
