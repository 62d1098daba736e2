package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money
import co.obveria.showcart.auction.ShowId

/** A live auction show on ShowCart. */
data class Show(
    val id: ShowId,
    val title: String,
    val seller: Seller,
    val category: Category,
    val status: ShowStatus,
    val viewers: Int,
    /** The live highest bid, if any. */
    val currentBid: Money?,
    val lotsRemaining: Int,
    /** For upcoming shows: minutes until it goes live. */
    val startsInMinutes: Int = 0,
    /** Seed for a placeholder "stream thumbnail". */
    val thumbnailSeed: Int = 0,
    /** Opening bid — what the auction starts at. */
    val startingPrice: Money = Money.dollars(1),
    /** A flag emoji for the show; empty when none. */
    val flag: String = "",
    /** Optional cover image URL; empty when there is no cover. */
    val coverUrl: String = "",
    /** For upcoming shows: the scheduled start time (epoch millis). 0 = no schedule. */
    val scheduledAt: Long = 0L,
)
