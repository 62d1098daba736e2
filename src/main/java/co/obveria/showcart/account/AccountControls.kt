package co.obveria.showcart.account

/**
 * Messaging, privacy and security settings for an account.
 */
data class AccountControls(
    val directMessages: DirectMessagePolicy = DirectMessagePolicy.Everyone,
    val activityStatusShared: Boolean = true,
    val blocked: List<BlockedUser> = emptyList(),
    val mutedWords: List<MutedWord> = emptyList(),
    val twoFactorEnabled: Boolean = false,
    val hidePurchaseHistory: Boolean = false,
) {
    /** Is this handle already blocked (case-insensitive). */
    fun blocks(handle: String): Boolean =
        blocked.any { it.handle.equals(handle, ignoreCase = true) }
}
