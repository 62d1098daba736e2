package co.obveria.showcart.account

/**
 * The account shown on **My Profile**.
 */
data class MyProfileSummary(
    val handle: String,
    val displayName: String,
    val bio: String = "",
    val followers: Int = 0,
    val following: Int = 0,
    val isSeller: Boolean = false,
    val rating: Double = 0.0,
    val sales: Int = 0,
    val listings: Int = 0,
    val clips: Int = 0,
    val reviews: Int = 0,
    val saved: Int = 0,
    val premierShop: Boolean = false,
    val avatarUrl: String = "",
) {
    /** Sellers get the metrics header, everyone else the followers-only one. */
    val header: ProfileHeaderType get() =
        if (isSeller) ProfileHeaderType.SellerMetrics else ProfileHeaderType.FollowersOnly

    /** Seller-only tabs are hidden for accounts that don't sell. */
    val tabs: List<ProfileTab> get() = ProfileTab.entries.filter { tab ->
        isSeller || !tab.sellerOnly
    }

    /**
     * Shows always counts 0 because no show count is held. The when has no else, so any new
     * ProfileTab must be added here.
     */
    fun countFor(tab: ProfileTab): Int = when (tab) {
        ProfileTab.Shows -> 0
        ProfileTab.Listings -> listings
        ProfileTab.Clips -> clips
        ProfileTab.Reviews -> reviews
        ProfileTab.Saved -> saved
    }
}
