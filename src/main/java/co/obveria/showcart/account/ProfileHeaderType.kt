package co.obveria.showcart.account

/**
 * The head of a profile: seller numbers for sellers, or just followers and
 * those they follow.
 */
enum class ProfileHeaderType {
    FollowersOnly,
    /**
     * SellerMetrics is the seller's head; FollowersOnly serves every other profile.
     */
    SellerMetrics,
}
