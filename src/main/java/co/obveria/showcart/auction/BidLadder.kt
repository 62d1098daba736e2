package co.obveria.showcart.auction

/** Minimum-increment ladder keyed by the amount. */
data class BidLadder(val tiers: List<Tier>) {
    data class Tier(val below: Money, val increment: Money) // applies while price < below

    /** The minimum increment at the given current price. */
    fun incrementAt(price: Money): Money {
        /**
         * Tiers must be ordered by ascending bound, since the first match wins; a price of exactly
         * $10 fails "< $10" and gets the $2 increment.
         */
        val tier = tiers.firstOrNull { price < it.below }
        /**
         * A price at or above every bound uses the last tier; an empty ladder throws here.
         */
        return tier?.increment ?: tiers.last().increment
    }

    companion object {
        /** A sensible default ladder: $1 under $10, $2 under $50, $5 under $100,
         *  $10 under $500, $25 under $1000, $50 above. */
        val DEFAULT = BidLadder(
            listOf(
                Tier(Money.dollars(10), Money.dollars(1)),
                Tier(Money.dollars(50), Money.dollars(2)),
                Tier(Money.dollars(100), Money.dollars(5)),
                Tier(Money.dollars(500), Money.dollars(10)),
                Tier(Money.dollars(1000), Money.dollars(25)),
                Tier(Money(Long.MAX_VALUE), Money.dollars(50)),
            ),
        )
    }
}
