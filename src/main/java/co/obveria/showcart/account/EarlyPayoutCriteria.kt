package co.obveria.showcart.account

/**
 * What it takes to get paid early.
 *
 * Defaults: $5,000 or 100 orders, 10 shows, a 4.7 rating.
 */
data class EarlyPayoutCriteria(
    val lifetimeSalesCents: Long = 500_000,
    val lifetimeOrders: Int = 100,
    val shows: Int = 10,
    val rating: Double = 4.7,
)
