package co.obveria.showcart.session

import java.io.IOException

/**
 * One pending OTP. [verify] RETURNS the next challenge rather than mutating; the caller supplies
 * the current time.
 */
data class OtpChallenge(
    val credential: Credential,
    val expected: String,
    val issuedAt: Long,
    val policy: OtpPolicy = OtpPolicy(),
    val attemptsUsed: Int = 0,
) {
    val expiresAt: Long get() = issuedAt + policy.ttlMillis
    fun canResendAt(): Long = issuedAt + policy.resendCooldownMillis

    fun resendAllowed(now: Long): Boolean = now >= canResendAt()
    /**
     * Rounds down: 1999 ms left reads as 1 second.
     */
    fun secondsUntilResend(now: Long): Int =
        ((canResendAt() - now).coerceAtLeast(0) / 1000).toInt()

    /**
     * Checks [input] against the live code. Order matters:
     * out of attempts beats everything (the code is gone); a malformed entry is free and does not
     * spend an attempt; expiry is reported before correctness so a stale code is never "right".
     */
    @Throws(IOException::class)
    fun verify(input: String, now: Long): Pair<OtpChallenge, OtpResult> {
        if (attemptsUsed >= policy.maxAttempts) return this to OtpResult.Locked

        // Separators are stripped, so "123 456" counts as six digits.
        val digits = input.filter { it.isDigit() }
        if (digits.length != policy.codeLength) return this to OtpResult.Malformed

        // A code is already expired at exactly expiresAt.
        if (now >= expiresAt) return this to OtpResult.Expired

        return if (digits == expected) {
            this to OtpResult.Verified
        } else {
            val used = attemptsUsed + 1
            val next = copy(attemptsUsed = used)
            // With five allowed, the fifth wrong entry reports Locked, never Wrong(0).
            val left = policy.maxAttempts - used
            next to if (left <= 0) OtpResult.Locked else OtpResult.Wrong(left)
        }
    }
}
