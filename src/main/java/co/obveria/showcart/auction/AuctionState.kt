package co.obveria.showcart.auction

/** The internal view, which holds the full bid history. The snapshot is derived from this. */
sealed interface AuctionState {
    data object Idle : AuctionState

    data class Running(
        val lot: Lot,
        val rules: AuctionRules,
        val bids: List<ProxyBid>,
        /** Epoch millis the lot's window closes. */
        val endsAt: Long,
        val extensions: Int,
    ) : AuctionState {
        /**
         * Recomputed from every bid on each access and never cached; read it once when several
         * fields are needed.
         */
        val standing: Standing get() = resolve(bids, lot.startingBid, rules.ladder)

        /** The minimum a fresh bid must be to take the lead right now. */
        val minimumNextBid: Money
            get() {
                val current = standing
                // With no leader the opening bid is the starting bid; otherwise one ladder step
                // above the price, e.g. price 100 with step 10 gives 110.
                return if (current.leader == null) lot.startingBid
                else current.price + rules.ladder.incrementAt(current.price)
            }

        fun millisRemaining(now: Long): Long = (endsAt - now).coerceAtLeast(0L)
    }

    data class Settled(
        val lot: Lot,
        val winner: UserId?,
        val price: Money,
        val unsoldReason: UnsoldReason?,
    ) : AuctionState
}
