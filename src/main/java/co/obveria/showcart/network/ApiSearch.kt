package co.obveria.showcart.network

/**
 * Aggregated search result: matching items, sellers and shows.
 */
data class ApiSearch(
    val items: List<ApiItemCard>,
    val sellers: List<ApiSellerCard>,
    val shows: List<ApiShow>,
)
