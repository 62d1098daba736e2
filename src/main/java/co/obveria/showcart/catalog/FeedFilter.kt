package co.obveria.showcart.catalog

/** A feed filter with its display hue and motif. */
data class FeedFilter(
    val id: String,
    val label: String,
    val hue: Float,
    val motif: Int,
    val personalised: Boolean = false,
)
