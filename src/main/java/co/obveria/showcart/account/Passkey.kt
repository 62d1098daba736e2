package co.obveria.showcart.account

/** A registered passkey. */
data class Passkey(
    val id: String,
    val label: String,
    val provider: String,
    val createdAt: Long,
    val lastUsed: Long? = null,
)
