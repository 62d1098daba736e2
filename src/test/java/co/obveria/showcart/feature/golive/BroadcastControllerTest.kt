/*
 * Feeds a BroadcastController through its chat and lot collectors inside runTest, and reads
 * uiState after runCurrent lets the queued work run. A snapshot of a running lot must fill the lot
 * strip, the viewer count and the chat. A settled snapshot must clear the lot.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.AuctionPhase
import co.obveria.showcart.auction.AuctionSnapshot
import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.network.RemoteChatLine
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The studio's state as the auction room's snapshots and chat reach the controller. */
@OptIn(ExperimentalCoroutinesApi::class)
class BroadcastControllerTest {
    @Test fun `room snapshots fill the lot strip and viewers less the host, and settling clears it`() = runTest {
        // backgroundScope ends the controller's coroutines when the test finishes.
        val controller = BroadcastController(backgroundScope, "Friday Vault")
        ChatLinesCollector(controller).emit(listOf(RemoteChatLine("ann", "hi", false)))
        LotViewCollector(controller).emit(
            AuctionSnapshot(
                phase = AuctionPhase.Running, lotTitle = "Dunk Low", price = Money(4_500),
                leader = UserId("ann"), bidCount = 3, endsAt = System.currentTimeMillis() + 30_000, viewers = 12,
            ),
        )
        runCurrent()
        with(controller.uiState.value) {
            assertEquals("Dunk Low", currentLot)
            assertEquals(Money(4_500), price)
            assertEquals(3, bidCount)
            assertEquals("ann", leader)
            // The snapshot's 12 viewers show as 11, with the host left out.
            assertEquals(11, viewers)
            // endsAt was set 30 s past the wall clock, so more than 25 s should still remain.
            assertTrue(auctionRunning && millisRemaining > 25_000)
            assertEquals(listOf(HostChatLine("ann", "hi", false)), chat)
        }
        LotViewCollector(controller).emit(AuctionSnapshot(phase = AuctionPhase.Settled, viewers = 0))
        runCurrent()
        with(controller.uiState.value) {
            assertNull(currentLot)
            assertFalse(auctionRunning)
            // Zero viewers shows 0, not -1.
            assertEquals(0, viewers)
        }
    }
}
