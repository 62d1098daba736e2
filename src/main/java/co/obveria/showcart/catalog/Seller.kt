package co.obveria.showcart.catalog

/** A seller on the platform. */
data class Seller(
    val handle: String,
    val displayName: String,
    val rating: Double,
    val sales: Int,
    /** Category labels this seller sells in. */
    val categories: List<String> = emptyList(),
    val tagline: String = "",
    /** Explicit review count; 0 when not known. */
    val reviews: Int = 0,
    val shipDays: Int = 1,
    /** Optional profile image URL; blank when there is none. */
    val avatarUrl: String = "",
) {
    /**
     * Displayed review count. An explicit count is used as-is; otherwise it is
     * derived from sales so it is never below 1.
     */
    val reviewCount: Int get() = if (reviews > 0) reviews else (sales / 6).coerceAtLeast(1)
}
