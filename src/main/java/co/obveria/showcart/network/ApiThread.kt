package co.obveria.showcart.network

/** Wire model for a message thread summary. */
data class ApiThread(
    val id: String,
    val withHandle: String,
    val withName: String,
    val withAvatarUrl: String,
    val subject: String,
    val itemId: String,
    val orderId: String,
    val imageUrl: String,
    val lastText: String,
    val lastFromMe: Boolean,
    val lastAt: Long,
    val unread: Int,
)
