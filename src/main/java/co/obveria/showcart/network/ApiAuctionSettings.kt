package co.obveria.showcart.network

/**
 * Auction defaults; money in minor units.
 */
data class ApiAuctionSettings(
    val defaultOpeningMinor: Long = 2000L,
    val incrementMinor: Long = 100L,
    val lengthMillis: Long = 40_000L,
    val extendSeconds: Int = 15,
    val verifiedBuyersOnly: Boolean = false,
)
