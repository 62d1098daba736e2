package co.obveria.showcart.network

/** The item pinned to a room. */
data class RoomPin(
    val itemId: String,
    val title: String,
    val priceMinor: Long,
    val remaining: Int,
    val imageUrl: String,
)
