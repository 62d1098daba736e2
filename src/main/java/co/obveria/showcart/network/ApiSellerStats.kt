package co.obveria.showcart.network

/** Aggregate stats for a seller. */
data class ApiSellerStats(
    val grossMinor: Long = 0,
    val payoutMinor: Long = 0,
    val orders: Int = 0,
    val awaitingPayment: Int = 0,
    val toShip: Int = 0,
    val itemsReady: Int = 0,
    val itemsSold: Int = 0,
    val liveShows: Int = 0,
    val averageSaleMinor: Long = 0,
)
