package co.obveria.showcart.session

import co.obveria.showcart.auction.UserId

/** Everything the session remembers about the signed-in person. */
data class Account(
    val id: UserId,
    val handle: String,
    val credential: Credential,
    val role: Role = Role.Buyer,
    val interests: Set<String> = emptySet(),
    val following: Set<String> = emptySet(),
    val notificationsEnabled: Boolean = false,
)
