package co.obveria.showcart.auction

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The seam between this engine and the wire. Callers place **proxy bids** (a private ceiling) and
 * observe the resulting standing.
 *
 * [snapshots] carries the current [AuctionSnapshot], including the viewer count. [events] is the
 * separate bid feed.
 *
 * [placeBid] carries the bidder on each call rather than binding one to the transport.
 */
interface AuctionTransport {
    /**
     * A StateFlow, so a new collector receives the latest snapshot at once.
     */
    val snapshots: StateFlow<AuctionSnapshot>
    val events: SharedFlow<AuctionEvent>

    /**
     * max is the bidder's ceiling, not the price; the outcome arrives through snapshots and
     * events, not a return value.
     */
    suspend fun placeBid(bidder: UserId, max: Money)
}
