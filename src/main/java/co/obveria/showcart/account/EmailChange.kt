package co.obveria.showcart.account

/**
 * A request to change the account's email address.
 *
 * Holds the current address, the new one and the account password that
 * confirms the change.
 */
data class EmailChange(
    /** The address on file. */
    val current: String,
    /** The address we're moving to. */
    val next: String = "",
    val password: String = "",
)
