package co.obveria.showcart.network

/** Inputs for a catalogue query. */
data class ItemQuery(
    val q: String = "",
    val categoryId: String = "",
    val categories: Set<String> = emptySet(),
    val seller: String = "",
    val minMinor: Long = 0,
    val maxMinor: Long = 0,
    val condition: String = "",
    val buyNowOnly: Boolean = false,
    val sort: ItemSort = ItemSort.Relevance,
    val includeSold: Boolean = false,
    val limit: Int = 60,
)
