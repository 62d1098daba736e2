package co.obveria.showcart.account

/**
 * A person this shopper has blocked in chat.
 */
data class BlockedUser(
    val handle: String,
    val displayName: String = "",
    val blockedAt: Long = 0L,
)
