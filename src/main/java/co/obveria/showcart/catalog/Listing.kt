package co.obveria.showcart.catalog

import co.obveria.showcart.auction.Money

/** A single for-sale listing. */
data class Listing(
    val id: String,
    val title: String,
    val price: Money,
    val condition: String,
    val sellerHandle: String,
    val categoryId: String,
    val format: ListingFormat,
    val shipping: Money,
    val description: String,
    val specs: List<Pair<String, String>> = emptyList(),
    val stock: Int = 1,
    val art: Int = 0,
    val createdOn: String = "5/8/2026",
    val photos: Int = 4,
    val shipsFrom: String = "United Kingdom",
    val sold: Boolean = false,
)
