package co.obveria.showcart.account

/** Aggregated read from the account's sales. */
data class SellerStats(val lifetimeSalesCents: Long = 0, val lifetimeOrders: Int = 0, val shows: Int = 0, val rating: Double = 0.0)
