/*
 * Holds one inventory listing from the network; its flags come from the state text and its cover
 * from the image list.
 */
package co.obveria.showcart.network

data class ApiInventoryItem(
    val id: String,
    val title: String,
    val openingMinor: Long,
    val condition: String,
    val quantity: Int,
    val sold: Int,
    val remaining: Int,
    val durationMillis: Long,
    val state: String,
    val description: String = "",
    val categoryId: String = "",
    val buyNowMinor: Long = 0,
    val reserveMinor: Long = 0,
    val imageUrls: List<String> = emptyList(),
    val sortOrder: Long = 0,
) {
    val isReady: Boolean get() = state == "Ready"
    val isSold: Boolean get() = state == "Sold"
    /**
     * Null when imageUrls is empty, which is the default.
     */
    val cover: String? get() = imageUrls.firstOrNull()
}
