/*
 * Checks cart rules with no server: which cart lines can be bought, how checkout lines are turned
 * into a route string and read back, and what CartTotals shows. The first two tests build API
 * models directly with the card and quoteLine helpers. The third renders CartTotals inside
 * ShowCartTheme through the compose rule. It then swaps the quote through a snapshot state, so the
 * same composition recomposes instead of being set up again.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import co.obveria.showcart.decodeLines
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.encode
import co.obveria.showcart.network.ApiCart
import co.obveria.showcart.network.ApiCartLine
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiQuote
import co.obveria.showcart.network.ApiQuoteLine
import co.obveria.showcart.network.CheckoutLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartRulesTest {

    @get:Rule val compose = createComposeRule()

    /**
     * Builds an ApiItemCard that varies only what these tests need. buyNowMinor fills both price
     * slots. With the defaults, a card such as card("a") is expected to be buyable.
     */
    private fun card(id: String, remaining: Int = 3, state: String = "Ready", buyNowMinor: Long = 1500) =
        ApiItemCard(id, "Item $id", "", "vault", "Vault", "", buyNowMinor, buyNowMinor, 0, "Good", "sneakers", remaining, 5, state, 0, 4.5, 2)

    /**
     * The unit price is fixed at 1500 minor units, so the line total is 1500 × quantity, e.g. 3000
     * for quantity 2.
     */
    private fun quoteLine(id: String, quantity: Int) = ApiQuoteLine(id, "Item $id", "", "vault", "Vault", quantity, 1500, 1500L * quantity, 0, 0)

    @Test fun `a sold-out line stays in the cart but is left out of checkout`() {
        val soldOut = card("b", remaining = 0)
        val cart = ApiCart(listOf(ApiCartLine(card("a"), 2, ""), ApiCartLine(soldOut, 1, "Sold out")), 3, 4500, 500, 5000)
        // buyable keeps only line "a", while the sold-out line stays in lines with its "Sold out"
        // problem.
        assertEquals(listOf("a"), cart.buyable.map { it.item.id })
        // None left counts as sold out even before the state says so; auction-only items can't be bought either.
        assertFalse(soldOut.buyable)
        assertFalse(card("c", buyNowMinor = 0).buyable)
    }

    @Test fun `checkout lines survive the route and bad quantities count as one`() {
        val lines = listOf(CheckoutLine("a", 2), CheckoutLine("b", 1))
        assertEquals(lines, decodeLines(lines.encode()))
        // In "a:0,,b:x", a quantity of 0 and the non-number "x" both read as 1. The empty entry
        // between the two commas is dropped, which leaves two lines.
        assertEquals(listOf(CheckoutLine("a", 1), CheckoutLine("b", 1)), decodeLines("a:0,,b:x"))
    }

    @Test fun `totals count units and show the coupon only when it takes something off`() {
        // Subtotal 4500 + shipping 500 − discount 450 = 4550, shown as $45.50. The units 2 + 1
        // give "Items (3)".
        val q = ApiQuote(listOf(quoteLine("a", 2), quoteLine("b", 1)), 4500, 500, 450, 4550, "10% off", "", emptyList())
        var shown by mutableStateOf(q)
        compose.setContent { ShowCartTheme { Column { CartTotals(shown) } } }
        compose.onNodeWithText("Items (3)").assertIsDisplayed()
        // The discount is expected with a true minus sign (U+2212), not a hyphen.
        compose.onNodeWithText("\u2212$4.50").assertIsDisplayed()
        compose.onNodeWithText("$45.50").assertIsDisplayed()
        // With the discount at zero the coupon row must disappear, even though couponLabel is
        // still set.
        shown = q.copy(discountMinor = 0, totalMinor = 5000)
        // Lets the state change recompose before the absence is checked.
        compose.waitForIdle()
        compose.onNodeWithText("Coupon").assertDoesNotExist()
    }
}
