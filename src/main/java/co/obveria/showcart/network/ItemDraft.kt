package co.obveria.showcart.network

/** Draft of a listing. */
data class ItemDraft(
    val title: String,
    val openingMinor: Long,
    val condition: String,
    val quantity: Int,
    val durationMillis: Long,
    val description: String = "",
    val categoryId: String = "",
    val buyNowMinor: Long = 0L,
    val reserveMinor: Long = 0L,
    val imageUrls: List<String> = emptyList(),
)
