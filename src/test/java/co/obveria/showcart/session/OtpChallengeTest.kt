/*
 * Checks OtpChallenge against one challenge, issued at time zero, that expects 123456. Each verify
 * call returns a pair of the next challenge and a result, so attempts and the lock are traced
 * through the returned copies. Resend timing is checked on its own.
 */
package co.obveria.showcart.session

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OtpChallengeTest {

    private val challenge = OtpChallenge(Credential(Channel.Sms, "+447700900123"), expected = "123456", issuedAt = 0)

    @Test fun `the right code verifies, separators ignored`() {
        assertEquals(OtpResult.Verified, challenge.verify("123 456", now = 1_000).second)
    }

    @Test fun `a wrong code spends an attempt and the last wrong one locks`() {
        val (next, result) = challenge.verify("000000", now = 1_000)
        // One miss leaves Wrong(4), so a fresh challenge allows five wrong tries in all.
        assertEquals(OtpResult.Wrong(4), result)
        assertEquals(1, next.attemptsUsed)

        // With four attempts already used, the next wrong code is the fifth, and it locks rather
        // than returning Wrong(0).
        val lastTry = challenge.copy(attemptsUsed = 4)
        val (locked, lockResult) = lastTry.verify("000000", now = 1_000)
        assertEquals(OtpResult.Locked, lockResult)
        // Once locked, even the right code is refused.
        assertEquals(OtpResult.Locked, locked.verify("123456", now = 1_000).second)
    }

    @Test fun `a malformed entry is free`() {
        val (next, result) = challenge.verify("12345", now = 1_000)
        assertEquals(OtpResult.Malformed, result)
        assertEquals(0, next.attemptsUsed)
    }

    @Test fun `the code is expired from exactly expiresAt, even when right`() {
        assertEquals(OtpResult.Expired, challenge.verify("123456", now = challenge.expiresAt).second)
    }

    @Test fun `resend waits for the cooldown and the countdown rounds down`() {
        assertFalse(challenge.resendAllowed(now = 28_001))
        // Resend opens by 30,000 ms. At 28,001 ms the wait shown is 1 second, so the part-second
        // left over is rounded down.
        assertEquals(1, challenge.secondsUntilResend(now = 28_001))
        assertTrue(challenge.resendAllowed(now = 30_000))
    }
}
