package co.obveria.showcart.auction

/**
 * Highest ceiling wins, then earliest; priced one increment above the runner-up's ceiling, capped
 * at the leader's own ceiling.
 */
fun resolve(bids: List<ProxyBid>, startingBid: Money, ladder: BidLadder): Standing {
    if (bids.isEmpty()) return Standing(leader = null, price = startingBid, runnerUp = null)

    // Keeps one bid per bidder, the one with the highest ceiling; on equal ceilings reduce keeps
    // the earlier-listed bid.
    val ceilings = bids.groupBy { it.bidder }
        .map { (_, mine) -> mine.reduce { best, next -> if (next.max > best.max) next else best } }

    // Stable rank on the ceiling, and on the arrival time where ceilings tie.
    val ranked = ceilings.sortedWith(
        compareByDescending<ProxyBid> { it.max }.thenBy { it.sequence },
    )

    val leader = ranked[0]
    val runnerUp = ranked.getOrNull(1)

    // A lone bidder pays the starting bid whatever their ceiling.
    val price = if (runnerUp == null) {
        startingBid
    } else {
        // Runner-up ceiling 100 with increment 5 gives 105; a leader ceiling of 103 caps it at
        // 103.
        minOf(leader.max, runnerUp.max + ladder.incrementAt(runnerUp.max))
    }

    return Standing(leader = leader, price = price, runnerUp = runnerUp)
}
