package co.obveria.showcart.auction

/**
 * One entry in a viewer's [PreBidBook] for one listing: "bid for me up to [max]".
 *
 * [placedAt] is stable across revisions of the same bidder's pre-bid: raising your maximum
 * keeps your original place in the order.
 */
data class PreBid(
    val bidder: UserId,
    val listingId: String,
    val max: Money,
    val placedAt: Long,
)
