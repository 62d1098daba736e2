@file:JvmName("AuctionSnapshotKt")

package co.obveria.showcart.auction

/**
 * Projects the internal [AuctionState] into the read model a UI renders. The [lotNumber] and [viewers]
 * are not carried by the state, so they are passed in here.
 */
fun AuctionState.toSnapshot(lotNumber: Int = 0, viewers: Int = 0): AuctionSnapshot = when (this) {
    // Idle keeps every other default: empty title, zero prices, no leader or winner, zero bids.
    AuctionState.Idle -> AuctionSnapshot(lotNumber = lotNumber, viewers = viewers)

    is AuctionState.Running -> {
        // standing re-resolves the whole bid list on each read, so it is read once and price and
        // leader come from one resolution.
        val current = standing
        AuctionSnapshot(
            phase = AuctionPhase.Running,
            lotTitle = lot.title,
            lotNumber = lotNumber,
            price = current.price,
            minimumNextBid = minimumNextBid,
            leader = current.leader?.bidder,
            bidCount = bids.size,
            endsAt = endsAt,
            extensions = extensions,
            viewers = viewers,
        )
    }

    is AuctionState.Settled -> AuctionSnapshot(
        phase = AuctionPhase.Settled,
        lotTitle = lot.title,
        lotNumber = lotNumber,
        price = price,
        minimumNextBid = Money.ZERO,
        leader = winner,
        winner = winner,
        viewers = viewers,
    )
}
