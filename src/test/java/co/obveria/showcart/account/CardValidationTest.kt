/*
 * Tests Wallet.problem, which returns the first CardProblem or null. The current year and month
 * are passed in as fixed numbers, so the expiry cases don't depend on the real clock.
 */
package co.obveria.showcart.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Wallet.problem: name, number (length, Luhn), expiry and security-code rules. */
class CardValidationTest {

    /**
     * A card that passes every rule; each test copies it and changes the field under test.
     */
    private val visa = CardEntry(number = "4242 4242 4242 4242", expiryMonth = 12, expiryYear = 2027, cvc = "123", name = "Ada Lovelace")

    private fun problem(entry: CardEntry) = Wallet.problem(entry, nowYear = 2026, nowMonth = 6)

    @Test
    fun soundCardHasNoProblem() {
        assertNull(problem(visa))
    }

    @Test
    fun nameIsCheckedBeforeTheNumber() {
        // The number "4" is also wrong, but the blank name is what gets reported.
        assertEquals(CardProblem.NameMissing, problem(visa.copy(name = " ", number = "4")))
    }

    @Test
    fun numberRules() {
        assertEquals(CardProblem.NumberTooShort, problem(visa.copy(number = "4242 4242")))
        // 17 digits is past Visa's shortest length but not one it issues.
        assertEquals(CardProblem.NumberInvalid, problem(visa.copy(number = "42424242424242424")))
        // Right length, wrong checksum.
        assertEquals(CardProblem.NumberInvalid, problem(visa.copy(number = "4242424242424241")))
    }

    @Test
    fun expiryRules() {
        // Month 0 means no expiry was entered, and 13 is out of range. Month 5 of nowYear is
        // before nowMonth 6, so it is past.
        assertEquals(CardProblem.ExpiryMissing, problem(visa.copy(expiryMonth = 0)))
        assertEquals(CardProblem.ExpiryMonth, problem(visa.copy(expiryMonth = 13)))
        assertEquals(CardProblem.ExpiryPast, problem(visa.copy(expiryMonth = 5, expiryYear = 2026)))
        // A card expiring this month still passes.
        assertNull(problem(visa.copy(expiryMonth = 6, expiryYear = 2026)))
    }

    @Test
    fun amexTakesFifteenDigitsAndAFourDigitCode() {
        // The number has 15 digits. A three-digit code fails on its length, and four digits pass.
        val amex = visa.copy(number = "3782 822463 10005", cvc = "123")
        assertEquals(CardProblem.CvcLength, problem(amex))
        assertNull(problem(amex.copy(cvc = "1234")))
    }
}
