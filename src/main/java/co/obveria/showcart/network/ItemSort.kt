/*
 * Sort options pairing a value for the server with a display label.
 */
package co.obveria.showcart.network

enum class ItemSort(val wire: String, val label: String) {
    Relevance("relevance", "Best match"),
    Newest("newest", "Newest"),
    PriceLow("price_asc", "Lowest price"),
    PriceHigh("price_desc", "Highest price"),
}
