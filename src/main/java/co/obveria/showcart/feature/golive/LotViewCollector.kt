/*
 * Converts each auction snapshot into the lot view and viewer count that the controller exposes.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.AuctionSnapshot
import kotlinx.coroutines.flow.FlowCollector

/** Collector for [BroadcastController.collectAuctionSnapshots]. */
internal class LotViewCollector(private val controller: BroadcastController) :
    FlowCollector<AuctionSnapshot> {
    /**
     * Each call overwrites both lot and viewers; for example, 5 snapshot viewers give 4, while 0
     * or 1 give 0.
     */
    override suspend fun emit(value: AuctionSnapshot) {
        // A blank title becomes null, and the leader is unwrapped to its value or stays null.
        controller.lot.value =
            LotView(
                title = value.lotTitle.ifBlank { null },
                price = value.price,
                bids = value.bidCount,
                endsAt = value.endsAt,
                running = value.running,
                leader = value.leader?.value,
            )
        // Viewers come straight off the snapshot.
        controller.viewers.value = (value.viewers - 1).coerceAtLeast(0) // minus the host
    }
}
