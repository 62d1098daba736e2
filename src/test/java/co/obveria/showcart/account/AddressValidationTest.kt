/*
 * Tests AddressBook.problem, which returns the first problem as a pair of an AddressProblem and
 * its message, or null when the address passes. Each case copies one complete address and changes
 * one or two fields.
 */
package co.obveria.showcart.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** AddressBook.problem: field order, per-country wording and postcode formats. */
class AddressValidationTest {

    private val us = Address(id = "a1", name = "Ada Lovelace", line1 = "1 Main St", city = "Springfield", region = "IL", postcode = "62704")

    @Test
    fun completeAddressIsValid() {
        assertNull(AddressBook.problem(us))
        // ZIP+4 is accepted too.
        assertNull(AddressBook.problem(us.copy(postcode = "62704-1234")))
    }

    @Test
    fun firstMissingFieldInReadingOrderIsReported() {
        // Street and city are both blank, but only the street is reported.
        val problem = AddressBook.problem(us.copy(line1 = "", city = ""))
        assertEquals(AddressProblem.Line1Missing to "Add the street address", problem)
    }

    @Test
    fun regionAndPostcodeMessagesUseTheCountrysWords() {
        // A lower-case postcode without its space still passes the United Kingdom pattern.
        val uk = us.copy(country = ShippingCountry.UnitedKingdom, postcode = "sw1a1aa")
        assertNull(AddressBook.problem(uk))
        assertEquals(AddressProblem.RegionMissing to "Add the county", AddressBook.problem(uk.copy(region = "")))
        assertEquals(
            AddressProblem.PostcodeMalformed to "That doesn't look like a United Kingdom postcode",
            AddressBook.problem(uk.copy(postcode = "12345")),
        )
    }

    @Test
    fun countryWithoutAPatternOnlyNeedsAPostcode() {
        // Ireland has no postcode pattern, so any text passes, while whitespace alone counts as
        // missing.
        val ie = us.copy(country = ShippingCountry.Ireland, postcode = "anything")
        assertNull(AddressBook.problem(ie))
        assertEquals(AddressProblem.PostcodeMissing to "Add the eircode", AddressBook.problem(ie.copy(postcode = "  ")))
    }
}
