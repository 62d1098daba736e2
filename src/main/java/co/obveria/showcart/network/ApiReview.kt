/*
 * One order review: only order, buyer handle, rating, text and creation time are required, and the
 * rest default to empty or 0L.
 */
package co.obveria.showcart.network

data class ApiReview(
    val orderId: String,
    val buyerHandle: String,
    val rating: Int,
    val text: String,
    val createdAt: Long,
    val lotTitle: String = "",
    val sellerHandle: String = "",
    val itemId: String = "",
    val imageUrls: List<String> = emptyList(),
    val editedAt: Long = 0L,
    val buyerName: String = "",
    val buyerAvatarUrl: String = "",
    val itemImageUrl: String = ""
)
