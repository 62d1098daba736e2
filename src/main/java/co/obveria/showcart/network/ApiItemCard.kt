/*
 * Holds one item card from the network; its flags decide whether it can be bought outright, is
 * sold out or can only be auctioned.
 */
package co.obveria.showcart.network

data class ApiItemCard(
    val id: String,
    val title: String,
    val coverUrl: String,
    val sellerHandle: String,
    val sellerName: String,
    val sellerAvatarUrl: String,
    val priceMinor: Long,
    val buyNowMinor: Long,
    val openingMinor: Long,
    val condition: String,
    val categoryId: String,
    val remaining: Int,
    val quantity: Int,
    val state: String,
    val createdAt: Long,
    val sellerRating: Double,
    val sellerReviews: Int,
    val onBlock: Boolean = false,
    val liveShowId: String = "",
) {
    /**
     * Example: buyNowMinor 500 with remaining 0 gives false here, and true for soldOut.
     */
    val buyable: Boolean get() = buyNowMinor > 0 && remaining > 0 && state != "Sold"
    val soldOut: Boolean get() = state == "Sold" || remaining <= 0
    val auctionOnly: Boolean get() = buyNowMinor <= 0
}
