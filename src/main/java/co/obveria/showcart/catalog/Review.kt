package co.obveria.showcart.catalog

/** A review left by [author], with its rating, text and age in days. */
public data class Review(
    val author: String,
    val rating: Int,
    val body: String,
    val daysAgo: Int,
)
