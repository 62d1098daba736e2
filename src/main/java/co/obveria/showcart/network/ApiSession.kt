package co.obveria.showcart.network

/**
 * Auth session: token, account and email.
 */
data class ApiSession(
    val token: String,
    val account: ApiAccount,
    val email: String = "",
)
