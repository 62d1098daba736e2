package co.obveria.showcart.network

/**
 * Aggregated seller profile: the seller card, a rating histogram, the current
 * live show (if any), upcoming shows, and recent reviews.
 */
data class ApiSellerProfile(
    val seller: ApiSellerCard,
    val ratingBreakdown: List<Int>,
    val liveShow: ApiShow?,
    val upcoming: List<ApiShow>,
    val recentReviews: List<ApiReview>,
)
