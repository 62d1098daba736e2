/*
 * Five outcomes of checking a one-time code; only Wrong carries data, the attempts left.
 */
package co.obveria.showcart.session

/** The outcome of one [OtpChallenge.verify]. */
sealed interface OtpResult {
    data object Verified : OtpResult
    data class Wrong(val attemptsLeft: Int) : OtpResult
    data object Expired : OtpResult
    data object Locked : OtpResult
    data object Malformed : OtpResult
}
