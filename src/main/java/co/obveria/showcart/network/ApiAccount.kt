package co.obveria.showcart.network

/**
 * A signed-in account. `role` is one of `Buyer` | `Seller`.
 *
 * `bio` is free text and `followers` the follower count; `interests` is the set of tags the
 * user follows; `avatarUrl` is empty when there's no photo.
 */
data class ApiAccount(
    val id: String,
    val handle: String,
    val displayName: String,
    val role: String,
    val bio: String = "",
    val followers: Int = 0,
    /** 0.0 until the account has a rating. */
    val rating: Double = 0.0,
    /** Completed sales. */
    val sales: Int = 0,
    val interests: Set<String> = emptySet(),
    val avatarUrl: String = "",
    /** Count of reviews behind the rating. */
    val reviews: Int = 0,
) {
    /** True when this is a seller profile. */
    val isSeller: Boolean get() = role == "Seller"

    /** Seller-only tools appear for any role other than a buyer. */
    val seesSellerTools: Boolean get() = role != "Buyer"
}
