package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money

/**
 * The defining fields of a lot listing: title, opening price, duration and condition.
 */
public data class LotSeed(
    val title: String,
    val opening: Money,
    val durationMillis: Long,
    val condition: String,
)
