package co.obveria.showcart.auction

/**
 * Every in-flight pre-bid on a show, keyed implicitly by (bidder, listing): a bidder has at
 * most one live pre-bid per listing. Pure value object.
 */
data class PreBidBook(private val bids: List<PreBid> = emptyList()) {
    /**
     * Sorts into placement order. sortedBy is stable, so pre-bids with equal placedAt keep their
     * list order.
     */
    fun forListing(listingId: String): List<PreBid> =
        bids.filter { it.listingId == listingId }.sortedBy { it.placedAt }

    fun of(
        bidder: UserId,
        listingId: String,
    ): PreBid? = bids.firstOrNull { it.bidder == bidder && it.listingId == listingId }

    fun countFor(listingId: String): Int = bids.count { it.listingId == listingId }

    /**
     * Place or raise a pre-bid. The target must reach [minimum], and it must actually raise
     * what the bidder already has in place.
     */
    fun place(
        bidder: UserId,
        listingId: String,
        max: Money,
        minimum: Money,
        now: Long,
    ): PreBidResult =
        when {
            // The minimum is checked first, so a below-minimum raise reports BelowMinimum even
            // when it is also not above the existing max.
            max < minimum -> PreBidResult.BelowMinimum(minimum)
            // An equal max counts as not raising: with 50.00 in place, 50.00 is rejected.
            of(bidder, listingId)?.let { max <= it.max } == true ->
                PreBidResult.NotAboveExisting(of(bidder, listingId)!!.max)

            else -> {
                val raised = of(bidder, listingId) != null
                val entry =
                    PreBid(
                        bidder = bidder,
                        listingId = listingId,
                        max = max,
                        // keep the original spot in the queue when raising
                        placedAt = of(bidder, listingId)?.placedAt ?: now,
                    )
                // Removing the old entry before appending keeps at most one pre-bid per bidder and
                // listing.
                val without =
                    bids.filterNot { it.bidder == bidder && it.listingId == listingId }
                PreBidResult.Accepted(PreBidBook(without + entry), raised = raised)
            }
        }

    /** Drop every pre-bid on the listing. */
    fun clearListing(listingId: String): PreBidBook = PreBidBook(bids.filterNot { it.listingId == listingId })

    /** The pre-bids for a listing as ordinary bid commands, in placement order. */
    fun seedFor(listingId: String): List<AuctionCommand.PlaceBid> =
        forListing(listingId).map { AuctionCommand.PlaceBid(it.bidder, it.max) }
}
