/*
 * Checks cart and quote rules through ShowCartApi against the local backend, with no UI. Each test
 * signs up a new random buyer with buyer(), then calls the cart and quote endpoints. Results are
 * unwrapped with ok(), which fails the test and names the result when it is not Ok. The client is
 * closed after each test.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.Backend
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.cart
import co.obveria.showcart.network.quote
import co.obveria.showcart.network.setCartQuantity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cart and quote rules the shop screens show, through the app's client against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ShopQuoteRulesTest {
    private val api = ShowCartApi(Backend.baseUrl)

    @After fun close() = api.close()

    private fun <T> ApiResult<T>.ok(): T = (this as? ApiResult.Ok)?.value ?: error("expected Ok, got $this")

    /**
     * A random seven-digit suffix makes a number the server is unlikely to know, so each call
     * signs up a separate buyer.
     */
    private fun buyer() = runBlocking { api.verifyCode("555" + (1_000_000..9_999_999).random(), "483920").ok().token }

    @Test fun `sold-out and short lines carry their problem and stay out of the totals`() = runBlocking {
        val token = buyer()
        // Asking for 99 of l-2 is more than is in stock, so that line is expected to report how
        // many remain.
        api.setCartQuantity(token, "l-2", 99).ok()
        val cart = api.setCartQuantity(token, "l-12", 1).ok()
        assertEquals(listOf("Only ${cart.lines[0].item.remaining} left", "Sold out"), cart.lines.map { it.problem })
        // Neither line can be bought, so neither counts toward the total.
        assertEquals(0L, cart.totalMinor)
        // The cart returned by the update must equal a fresh read of the cart.
        assertEquals(cart, api.cart(token).ok())
    }

    @Test fun `a coupon takes its share off the seller's items and says why when it can't`() = runBlocking {
        val token = buyer()
        val q = api.quote(token, listOf(CheckoutLine("l-1", 2)), "kicks-10").ok()
        // 2 units at 38,400 give 76,800, and 10% of that is 7,680; 76,800 + 900 − 7,680 = 70,020.
        assertEquals(listOf(76_800L, 900L, 7_680L, 70_020L), listOf(q.subtotalMinor, q.shippingMinor, q.discountMinor, q.totalMinor))
        assertEquals("10% off", q.couponLabel)
        // l-2 is from another shop, so the quote still succeeds but carries a problem message and
        // a zero discount.
        val other = api.quote(token, listOf(CheckoutLine("l-2")), "KICKS10").ok()
        assertEquals("That code is for @kickscollective's shop." to 0L, other.couponProblem to other.discountMinor)
        assertEquals("That code isn't valid.", api.quote(token, listOf(CheckoutLine("l-2")), "NOPE").ok().couponProblem)
    }
}
