package co.obveria.showcart.live

/**
 * Copy and the small rules around a community boost.
 */
object Boosts {
    /** 15 minutes of spotlighting per reached boost. */
    const val SPOTLIGHT_MS = 15 * 60_000L

    const val ACTIVE_BANNER = "Community Boost activated"
    const val CHAT_BADGE = "Booster"

    const val EXPLAINER =
        "Viewers chip in together to push this show up its category feed. " +
            "Reach the goal and it's spotlighted for 15 minutes — more viewers, more bidders, " +
            "better prices for everyone already here."

    /**
     * Credits a contribution and decides whether it tipped the goal.
     *
     * On crossing the goal the raised amount carries the excess over, the spotlight window
     * starts or is extended, and the boost count goes up by one.
     */
    fun contribute(
        boost: CommunityBoost,
        handle: String,
        contribution: BoostContribution,
        now: Long,
    ): CommunityBoost {
        val entry = Booster(handle, contribution.cents)
        val boosters = boost.boosters + entry
        val raised = boost.raisedCents + contribution.cents

        if (raised < boost.goalCents) {
            return boost.copy(raisedCents = raised, boosters = boosters)
        }

        // With a 1000 goal, 900 raised plus 500 leaves 400 carried over. At most one boost counts
        // per contribution, even if the excess is over the goal.
        val excess = raised - boost.goalCents
        // An active window is extended from its current end. An expired or absent one restarts at
        // now.
        val from = maxOf(boost.activeUntil ?: 0L, now)
        return boost.copy(
            raisedCents = excess,
            boosters = boosters,
            activeUntil = from + SPOTLIGHT_MS,
            boostsSoFar = boost.boostsSoFar + 1,
        )
    }

    /** Why chipping in is not possible right now, or null when it is. */
    fun blocked(hasPaymentMethod: Boolean, isHost: Boolean): String? = when {
        // The host check comes first, so a host without a card still gets the host message.
        isHost -> "You can't boost your own show. Use Boost in the seller tools to buy ads."
        !hasPaymentMethod -> "Add a payment method before you can chip in."
        else -> null
    }

    /** The calm headline: a number while it climbs, a countdown while it is on. */
    fun statusLine(boost: CommunityBoost, now: Long, format: (Long) -> String): String = when {
        boost.isActive(now) -> {
            // For example, 125 seconds left reads "2:05".
            val left = boost.secondsLeft(now)
            "Spotlighted for another ${left / 60}:${(left % 60).toString().padStart(2, '0')}"
        }
        // This is checked after the active branch, so a goal met exactly (raised back to 0) shows
        // the countdown.
        boost.raisedCents == 0L -> "Be the first to chip in"
        else -> "${format(boost.remainingCents)} to go"
    }

    /** Who has put in the most: total per viewer, highest first, best few shown. */
    fun leaderboard(boost: CommunityBoost, limit: Int = 5): List<Booster> =
        boost.boosters
            .groupBy { it.handle }
            .map { (handle, entries) -> Booster(handle, entries.sumOf { it.cents }) }
            .sortedByDescending { it.cents }
            .take(limit)
}
