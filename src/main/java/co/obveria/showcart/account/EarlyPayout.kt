package co.obveria.showcart.account

/**
 * The eligibility rule, and why it reads the way it does.
 *
 * The money and the people are one question: either the sales or the orders
 * target is enough. The activity is its own, and the quality bar is a third.
 */
object EarlyPayout {

    /**
     * Whether this account qualifies. [paused] takes precedence over the
     * thresholds.
     */
    fun status(
        stats: SellerStats,
        criteria: EarlyPayoutCriteria = EarlyPayoutCriteria(),
        paused: Boolean = false,
    ): EarlyPayoutStatus = when {
        // Paused is tested first, so a paused account reads Paused even when every threshold is
        // met.
        paused -> EarlyPayoutStatus.Paused
        qualifies(stats, criteria) -> EarlyPayoutStatus.Eligible
        else -> EarlyPayoutStatus.Ineligible
    }

    /**
     * Every threshold is inclusive: with the defaults, exactly 500,000 cents, 10 shows and a 4.7
     * rating all pass.
     */
    fun qualifies(
        stats: SellerStats,
        criteria: EarlyPayoutCriteria = EarlyPayoutCriteria(),
    ): Boolean {
        // Sales and orders are alternatives. For example, 40 orders with 600,000 cents of sales
        // still passes this part.
        val put = stats.lifetimeSalesCents >= criteria.lifetimeSalesCents ||
            stats.lifetimeOrders >= criteria.lifetimeOrders
        val active = stats.shows >= criteria.shows
        val trusted = stats.rating >= criteria.rating
        // All three parts are required. A high rating can't make up for too few shows.
        return put && active && trusted
    }

    /** Every criterion as its own line, met or not, for the breakdown. */
    fun requirements(
        stats: SellerStats,
        criteria: EarlyPayoutCriteria = EarlyPayoutCriteria(),
    ): List<Requirement> {
        // This is the same either-or test as in qualifies. Both lines share its result, so the
        // breakdown agrees with status. Change the two together.
        val put = stats.lifetimeSalesCents >= criteria.lifetimeSalesCents ||
            stats.lifetimeOrders >= criteria.lifetimeOrders
        return listOf(
            Requirement(
                label = "Lifetime sales, excluding tips",
                actual = Cents.format(stats.lifetimeSalesCents),
                criterion = Cents.format(criteria.lifetimeSalesCents),
                met = put,
                alternative = true,
            ),
            Requirement(
                label = "Lifetime orders, excluding giveaways",
                actual = stats.lifetimeOrders.toString(),
                criterion = criteria.lifetimeOrders.toString(),
                met = put,
                alternative = true,
            ),
            Requirement(
                label = "Shows run",
                actual = stats.shows.toString(),
                criterion = criteria.shows.toString(),
                met = stats.shows >= criteria.shows,
            ),
            Requirement(
                label = "Seller rating",
                actual = one(stats.rating),
                criterion = one(criteria.rating),
                met = stats.rating >= criteria.rating,
            ),
        )
    }

    /**
     * This text restates the rule in qualifies and has to move with it.
     */
    const val EXPLANATION =
        "You need either the sales or the orders target, and both the shows and the rating one."

    const val PAUSED_TITLE = "Your early payout is paused"

    const val PAUSED_BODY =
        "We've paused early payout on this account while we look into some unusual activity. " +
            "Nothing is lost — payouts continue on the standard schedule, and we'll tell you as soon as it's back."

    /** One decimal place, truncated, without dragging in a formatter for two numbers. */
    private fun one(value: Double): String = ((value * 10).toInt() / 10.0).toString()
}
