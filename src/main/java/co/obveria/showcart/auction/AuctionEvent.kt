/*
 * Immutable event records trace one lot's auction from opening, through accepted or rejected bids,
 * extensions and outbids, to a sold or unsold result.
 */
package co.obveria.showcart.auction

/**
 * Because the interface is sealed, a `when` over these events can be exhaustive without an else
 * branch.
 */
sealed interface AuctionEvent {
    data class LotOpened(val lot: Lot, val endsAt: Long) : AuctionEvent

    data class BidAccepted(
        val bidder: UserId,
        val price: Money,
        val leads: Boolean,
    ) : AuctionEvent

    data class BidRejected(
        val bidder: UserId,
        val reason: RejectReason,
        val minimum: Money,
    ) : AuctionEvent

    data class Extended(val endsAt: Long, val extension: Int) : AuctionEvent

    data class Outbid(
        val previousLeader: UserId,
        val by: UserId,
        val price: Money,
    ) : AuctionEvent

    data class Sold(val lot: Lot, val winner: UserId, val price: Money) : AuctionEvent

    data class Unsold(val lot: Lot, val reason: UnsoldReason) : AuctionEvent
}
