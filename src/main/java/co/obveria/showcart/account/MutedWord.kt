package co.obveria.showcart.account

/**
 * A word or phrase the viewer has muted, kept as typed (trimmed).
 */
data class MutedWord(
    val text: String,
)
