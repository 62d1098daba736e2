package co.obveria.showcart.network

/**
 * Wire format for a seller profile card.
 */
data class ApiSellerCard(
    val handle: String,
    val displayName: String,
    val avatarUrl: String,
    val bio: String,
    val rating: Double,
    val reviewCount: Int,
    val followers: Int,
    val itemCount: Int,
    val sales: Int,
    val following: Boolean,
    val live: Boolean,
    val liveShowId: String,
)
