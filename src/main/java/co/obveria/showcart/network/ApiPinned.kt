package co.obveria.showcart.network

/** A fixed-price item pinned in a show, with its stock counts. */
data class ApiPinned(
    val showId: String,
    val itemId: String,
    val title: String,
    val priceMinor: Long,
    val quantity: Int,
    val sold: Int,
    val remaining: Int,
)
