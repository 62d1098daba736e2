package co.obveria.showcart.catalog

/**
 * A grouped search result for a query: the matching shows, sellers, listings
 * and categories.
 */
data class SearchResults(
    val query: String,
    val shows: List<Show> = emptyList(),
    val sellers: List<Seller> = emptyList(),
    val listings: List<Listing> = emptyList(),
    val categories: List<Category> = emptyList(),
) {
    /**
     * Example: 2 shows plus 3 listings gives 5.
     */
    val total: Int get() = shows.size + sellers.size + listings.size + categories.size
    /**
     * A non-blank query still counts as empty when no group has matches.
     */
    val isEmpty: Boolean get() = total == 0
}
