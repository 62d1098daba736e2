package co.obveria.showcart.network

import co.obveria.showcart.Backend
import co.obveria.showcart.auction.UserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: android-all on the test class path makes Ktor take the JVM for a device.
@RunWith(RobolectricTestRunner::class)
class RemoteAuctionTransportTest {
    @Test fun aBidOverTheSocketTakesTheLead() = runBlocking {
        val api = ShowCartApi(Backend.baseUrl)
        val showId = (api.liveShows() as ApiResult.Ok).value.first().id
        val scope = CoroutineScope(Dispatchers.IO)
        val room = RemoteAuctionTransport(scope, Backend.baseUrl, showId)
        room.start()
        val me = UserId("tester")
        try {
            withTimeout(20_000) {
                // Bid at the asking price until the room names us leader (a lot may be between lots).
                while (room.snapshots.value.leader != me || !room.snapshots.value.running) {
                    if (room.snapshots.value.running) room.placeBid(me, room.snapshots.value.minimumNextBid)
                    delay(300)
                }
            }
            assertTrue(room.snapshots.value.bidCount > 0)
            assertTrue(room.chat.value.any { it.system && "@tester" in it.text })
        } finally {
            scope.cancel(); room.close(); api.close()
        }
    }
}
