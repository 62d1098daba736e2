/*
 * Builds a LiveShowController on a local transport whose clock reads the test scheduler, so whole
 * lots run in virtual time. Each test starts a room and acts as the buyer through bid or bidMax.
 * It then reads uiState and its feed lines. until steps time in half-second slices and fails with
 * the feed's text if the state never arrives.
 */
package co.obveria.showcart.feature.live

import co.obveria.showcart.auction.LocalAuctionTransport
import co.obveria.showcart.auction.Money
import co.obveria.showcart.catalog.LotSeed
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The local show loop on a [LocalAuctionTransport], run on virtual time with 5-second lots. */
@OptIn(ExperimentalCoroutinesApi::class)
class LiveShowControllerTest {

    private fun TestScope.room(): LiveShowController {
        // backgroundScope lets the transport and controller loops run without runTest waiting for
        // them to end. The clock lambda ties lot timing to virtual time.
        val transport = LocalAuctionTransport(backgroundScope, clock = { testScheduler.currentTime })
        // One 5,000 ms lot opening at $10 in New condition. With a single-item catalogue, the
        // first test expects lot 2 to be this seed again.
        val seed = LotSeed("Test lot", Money.dollars(10), 5_000L, "New")
        return LiveShowController(backgroundScope, transport, catalogue = listOf(seed), chatter = listOf("hi"))
            .also { it.start(); runCurrent() }
    }

    /** Steps virtual time until [done] holds (at most 15 minutes). */
    private fun TestScope.until(c: LiveShowController, done: (LiveShowUiState) -> Boolean) {
        // 1,800 steps of 500 ms give the 15 minutes the comment above states.
        repeat(1_800) {
            if (done(c.uiState.value)) return
            advanceTimeBy(500); runCurrent()
        }
        throw AssertionError("never happened; feed: ${c.uiState.value.feed.map { it.text }}")
    }

    private fun LiveShowController.lines() = uiState.value.feed.map { it.text }

    @Test fun `the local show opens its lots one after another`() = runTest {
        val c = room()
        val s = c.uiState.value
        assertTrue(s.running)
        assertEquals("Test lot", s.lotTitle)
        assertEquals(Money.dollars(10), s.price)
        assertEquals("New", s.condition)
        assertTrue("Lot 1 — Test lot" in c.lines())
        until(c) { it.lotNumber == 2 && it.running }
        assertTrue("Lot 2 — Test lot" in c.lines())
    }

    @Test fun `a ceiling above every bot leads and wins the lot`() = runTest {
        val c = room()
        // $1,000 is far above the $10 start; the test expects no bot to go past it.
        c.bidMax(Money.dollars(1_000)); runCurrent()
        assertTrue(c.uiState.value.youLead)
        until(c) { it.settledLine != null }
        val s = c.uiState.value
        assertTrue(s.youWon)
        assertEquals("You won it for ${s.price}", s.settledLine)
        assertTrue(c.lines().any { it.startsWith("SOLD — You at") })
    }

    @Test fun `a bid at the minimum leads until a bot outbids it, and the lot is lost`() = runTest {
        val c = room()
        c.bid(); runCurrent()
        assertTrue(c.uiState.value.youLead)
        until(c) { s -> s.feed.any { it.text.startsWith("You were outbid") } }
        until(c) { it.settledLine != null }
        val s = c.uiState.value
        assertFalse(s.youWon)
        assertTrue(s.settledLine!!.startsWith("Sold to @"))
    }

    @Test fun `a bid below the minimum is refused with the minimum`() = runTest {
        val c = room()
        c.bidMax(Money.dollars(1)); runCurrent()
        assertFalse(c.uiState.value.youLead)
        // The refusal quotes the seed's $10 opening price as the minimum.
        assertTrue("Bid too low — minimum is \$10.00" in c.lines())
    }
}
