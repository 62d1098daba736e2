package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.Money

/** A lot in the seller's stock. */
data class SellerLot(
    val title: String,
    val startingBid: Money,
    val durationMillis: Long = 30_000L,
)
