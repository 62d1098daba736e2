/*
 * Holds one show's listing data, including seller details and stream URLs, and derives scheduled
 * and ended flags from its status string.
 */
package co.obveria.showcart.network

data class ApiShow(
    val id: String,
    val title: String,
    val sellerHandle: String,
    val sellerName: String,
    val categoryId: String,
    val live: Boolean,
    val sellerCreated: Boolean,
    val viewers: Int,
    val lot: Int,
    val lotTitle: String,
    val priceMinor: Long,
    val thumbnailSeed: Int,
    val hlsUrl: String,
    val whepUrl: String = "",
    // Show state, e.g. "scheduled" or "ended".
    val status: String = "",
    val scheduledAt: Long = 0L,
    val startedAt: Long = 0L,
    val endedAt: Long = 0L,
    val description: String = "",
    val coverUrl: String = "",
    val sellerAvatarUrl: String = "",
    val soldCount: Int = 0,
    val grossMinor: Long = 0L,
    val sellerRating: Double = 0.0,
    val sellerReviews: Int = 0,
    val sellerFollowers: Int = 0,
) {
    /**
     * Both flags match status exactly and case-sensitively, so the empty default or any other
     * value leaves both false, and the two can never both be true.
     */
    val scheduled: Boolean get() = status == "scheduled"
    val ended: Boolean get() = status == "ended"
}
