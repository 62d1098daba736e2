package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money

/** Declarative search/filter/sort request for store listings. */
data class StoreQuery(
    val search: String = "",
    val sort: SortField = SortField.Recent,
    val auctionOnly: Boolean = false,
    val soldOnly: Boolean = false,
    val categoryId: String? = null,
    val maxPrice: Money? = null,
)
