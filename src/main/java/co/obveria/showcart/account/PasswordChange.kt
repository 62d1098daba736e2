package co.obveria.showcart.account

/** The three fields of a password change. */
data class PasswordChange(
    val current: String = "",
    val next: String = "",
    val confirm: String = "",
)
