/*
 * Pins which problem Credentials.problem reports for an email change and for a password change.
 * Each starts from a valid base request, and copy breaks one field per assertion. It also checks
 * that blockedFromDeleting refuses to remove a passkey when that passkey is the account's last way
 * to sign in.
 */
package co.obveria.showcart.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Credentials: the email-change and password-change checks, in their order, and passkey removal. */
class CredentialRulesTest {

    @Test
    fun emailChangeChecksInOrder() {
        val base = EmailChange(current = "ada@mail.example", next = "new@mail.example", password = "secret")
        assertNull(Credentials.problem(base))
        // A blank next address is reported as Empty, not Malformed, so blankness is judged on its
        // own.
        assertEquals(EmailProblem.Empty, Credentials.problem(base.copy(next = " ")))
        // Both an address without a dotted domain after the @ and one with two @ signs count as
        // Malformed.
        assertEquals(EmailProblem.Malformed, Credentials.problem(base.copy(next = "new@mail")))
        assertEquals(EmailProblem.Malformed, Credentials.problem(base.copy(next = "a@b@mail.example")))
        // The same address in another case is no change.
        assertEquals(EmailProblem.Unchanged, Credentials.problem(base.copy(next = " ADA@mail.example ")))
        // An empty password gives PasswordMissing even though the address itself is valid.
        assertEquals(EmailProblem.PasswordMissing, Credentials.problem(base.copy(password = "")))
    }

    @Test
    fun passwordChangeChecksInOrder() {
        val base = PasswordChange(current = "old-pass-1", next = "Harbour-lights-7", confirm = "Harbour-lights-7")
        assertNull(Credentials.problem(base))
        assertEquals(PasswordProblem.CurrentMissing, Credentials.problem(base.copy(current = "")))
        // "short-1" has letters, a digit and a symbol, so its only failure is its 7-character
        // length.
        assertEquals(PasswordProblem.TooShort, Credentials.problem(base.copy(next = "short-1")))
        // "onlyletterslong" is long enough but has letters only, so it fails for variety alone.
        assertEquals(PasswordProblem.NoVariety, Credentials.problem(base.copy(next = "onlyletterslong")))
        // "Password123" is 11 characters with letters and digits, so it clears length and variety
        // and fails only as too common.
        assertEquals(PasswordProblem.TooCommon, Credentials.problem(base.copy(next = "Password123")))
        // Setting current equal to next gives SameAsOld even though confirm still matches next.
        assertEquals(PasswordProblem.SameAsOld, Credentials.problem(base.copy(current = "Harbour-lights-7")))
        assertEquals(PasswordProblem.Mismatch, Credentials.problem(base.copy(confirm = "Harbour-lights-8")))
    }

    @Test
    fun theLastWayToSignInCannotBeRemoved() {
        val one = listOf(Passkey("pk-1", "Pixel", "Google", createdAt = 0L))
        // A single passkey with no password is blocked. Either a password or a second passkey
        // lifts the block.
        assertNotNull(Credentials.blockedFromDeleting(one, "pk-1", hasPassword = false))
        assertNull(Credentials.blockedFromDeleting(one, "pk-1", hasPassword = true))
        assertNull(Credentials.blockedFromDeleting(one + one[0].copy(id = "pk-2"), "pk-1", hasPassword = false))
    }
}
