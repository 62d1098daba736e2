package co.obveria.showcart.session

/**
 * The knobs that make an OTP a challenge rather than a text box. Each challenge carries its own copy.
 */
data class OtpPolicy(
    /** Digits in the code. */
    val codeLength: Int = 6,
    /** How long a code stays valid from issue. */
    val ttlMillis: Long = 5 * 60_000L,
    /** Wrong entries tolerated before the challenge locks and a fresh code is the only way on. */
    val maxAttempts: Int = 5,
    /** Minimum wait between resends. */
    val resendCooldownMillis: Long = 30_000L,
)
