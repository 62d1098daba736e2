package co.obveria.showcart.auction

/** One auctionable item inside a show (one of potentially many lots). */
data class Lot(
    val id: LotId,
    val showId: ShowId,
    val title: String,
    val startingBid: Money,
    val reserve: Money? = null,
    /** Auction duration in milliseconds. */
    val durationMillis: Long = 30_000,
)
