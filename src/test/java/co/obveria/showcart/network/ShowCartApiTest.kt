/*
 * Exercises the client's sign-in, live-show and payment calls against the local backend. Sign-in
 * uses verifyCode with a fixed code. Success cases are unwrapped by ok(), while failure cases
 * compare ApiResult.Failed's message and HTTP status directly.
 */
package co.obveria.showcart.network

import co.obveria.showcart.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's client against the backend replacement. Robolectric, since android-all on the test class path
 * makes Ktor take the JVM for a device.
 */
@RunWith(RobolectricTestRunner::class)
class ShowCartApiTest {
    private val api = ShowCartApi(Backend.baseUrl)

    @After fun close() = api.close()

    private fun <T> ApiResult<T>.ok(): T = (this as? ApiResult.Ok)?.value ?: error("expected Ok, got $this")

    /**
     * Signs in and keeps only the session token.
     */
    private fun token(phone: String) = runBlocking { api.verifyCode(phone, "483920").ok().token }

    @Test fun demoSellerSignsInAndAnUnknownNumberBecomesABuyer() = runBlocking {
        assertEquals("Seller", api.verifyCode("9000000002", "483920").ok().account.role)
        // A number the server does not know is expected to create a Buyer account, not fail.
        assertEquals("Buyer", api.verifyCode("5550001234", "483920").ok().account.role)
    }

    @Test fun aWrongCodeFailsWithTheServersMessage() = runBlocking {
        // The failure carries the server's own message and the 401 status.
        assertEquals(ApiResult.Failed("That code isn't right.", 401), api.verifyCode("9000000001", "000000"))
    }

    @Test fun liveShowsAreOnAir() = runBlocking {
        val shows = api.liveShows().ok()
        assertTrue(shows.isNotEmpty() && shows.all { it.live && it.hlsUrl.endsWith(".m3u8") })
    }

    @Test fun aSecondPaymentIsRefusedAsAlreadyPaid() = runBlocking {
        val seller = token("9000000002"); val buyer = token("9000000001")
        val show = api.sellerShows(seller).ok().first { it.live }
        val item = api.inventory(seller).ok().first { it.remaining > 0 }
        // Pins an in-stock item at 5,000 minor units so the buyer can buy it straight from the
        // show, which creates an order awaiting payment.
        api.pinProduct(seller, show.id, item.id, 5_000).ok()
        val order = api.buyPinned(buyer, show.id).ok()
        assertEquals("AwaitingPayment", order.status)
        api.payOrder(buyer, order.id).ok()
        // The second payment must come back as Failed with status 409, not as a second charge.
        val again = api.payOrder(buyer, order.id) as ApiResult.Failed
        assertTrue(again.status == 409 && "already been paid" in again.message)
    }
}
