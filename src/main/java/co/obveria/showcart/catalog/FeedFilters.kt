/*
 * Holds the fixed list of feed filters, with ForYou also kept as its own field so callers can
 * refer to the personalised filter directly.
 */
package co.obveria.showcart.catalog

/** The available feed filters. */
object FeedFilters {
    val ForYou = FeedFilter("for-you", "For You", hue = 44f, motif = 5, personalised = true)

    /**
     * ForYou is the same instance as entry 0. Motif values repeat across filters, for example
     * ForYou and sports-cards both use 5.
     */
    val all: List<FeedFilter> = listOf(
        ForYou,
        FeedFilter("laptops", "Laptops, Phones & Tablets", hue = 214f, motif = 4),
        FeedFilter("electronics", "Electronics", hue = 200f, motif = 2),
        FeedFilter("everyday-electronics", "Everyday Electronics", hue = 190f, motif = 3),
        FeedFilter("watches", "Watches", hue = 138f, motif = 0),
        FeedFilter("sneakers", "Sneakers & Shoes", hue = 222f, motif = 1),
        FeedFilter("sports-cards", "Sports Cards", hue = 8f, motif = 5),
        FeedFilter("womens", "Women's Fashion", hue = 322f, motif = 4),
        FeedFilter("tcg", "Trading Card Games", hue = 268f, motif = 1),
        FeedFilter("vintage", "Vintage Clothing", hue = 32f, motif = 3),
    )
}
