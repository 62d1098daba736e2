package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ItemSort

/** Filter state for the shop list. */
data class Filters(
    val sort: ItemSort = ItemSort.Relevance,
    val price: PriceBand = PriceBand.Any,
    val buyNowOnly: Boolean = false,
    /** Condition name, "" when unset. */
    val condition: String = "",
) {
    /** Number of filters that are set; the sort order is not counted. */
    val active: Int get() = listOf(price != PriceBand.Any, buyNowOnly, condition.isNotBlank()).count { it }
}
