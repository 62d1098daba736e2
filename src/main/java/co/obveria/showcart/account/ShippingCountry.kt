package co.obveria.showcart.account

/**
 * A country an address can be in, with the labels its address form uses and
 * the rule its postcodes follow.
 */
enum class ShippingCountry(
    val code: String,
    val label: String,
    val regionLabel: String,
    val postcodeLabel: String,
    /** Sub-national divisions; empty where none are listed. */
    val regions: List<String> = emptyList(),
    /** Null where no postcode format is enforced. */
    val postcodePattern: Regex? = null,
) {
    /**
     * Accepts five digits or ZIP+4, so both "12345" and "12345-6789" match.
     */
    UnitedStates("US", "United States", "State", "ZIP code",
        postcodePattern = Regex("^\\d{5}(-\\d{4})?$")),
    /**
     * Case is ignored and the space between halves is optional, so "sw1a 1aa" and "SW1A1AA" both
     * match.
     */
    UnitedKingdom("GB", "United Kingdom", "County", "Postcode",
        postcodePattern = Regex("^[A-Z]{1,2}\\d[A-Z\\d]?\\s*\\d[A-Z]{2}$", RegexOption.IGNORE_CASE)),
    Canada("CA", "Canada", "Province", "Postal code",
        postcodePattern = Regex("^[A-Z]\\d[A-Z]\\s*\\d[A-Z]\\d$", RegexOption.IGNORE_CASE)),
    Australia("AU", "Australia", "State", "Postcode",
        postcodePattern = Regex("^\\d{4}$")),
    Germany("DE", "Germany", "State", "Postal code",
        postcodePattern = Regex("^\\d{5}$")),
    France("FR", "France", "Region", "Postal code",
        postcodePattern = Regex("^\\d{5}$")),
    Japan("JP", "Japan", "Prefecture", "Postal code",
        postcodePattern = Regex("^\\d{3}-?\\d{4}$")),
    India("IN", "India", "State", "PIN code",
        postcodePattern = Regex("^\\d{6}$")),
    /**
     * No postcodePattern, so postcodeLooksRight accepts any non-blank Eircode.
     */
    Ireland("IE", "Ireland", "County", "Eircode"),
    NewZealand("NZ", "New Zealand", "Region", "Postcode",
        postcodePattern = Regex("^\\d{4}$"));

    /** The first address line's label, worded per country. */
    val line1Label: String
        get() = when (this) {
            Japan -> "Address (district, block, number)"
            Germany -> "Street and house number"
            else -> "Address"
        }

    val line2Label: String
        get() = when (this) {
            Japan -> "Building name, suite"
            else -> "Apartment, suite (optional)"
        }

    /** The city line's label, worded differently for Japan. */
    val cityLabel: String
        get() = when (this) {
            Japan -> "City, municipality or ward"
            else -> "City"
        }

    /** Digits in a national phone number, without the country code or trunk prefix. */
    val phoneDigits: Int
        get() = when (this) {
            Australia, France, Ireland, NewZealand -> 9
            Germany -> 11
            else -> 10
        }

    /** A postcode check that does not pretend to know countries it does not. */
    fun postcodeLooksRight(value: String): Boolean {
        // Trimmed first so surrounding spaces don't fail the anchored patterns. Blank input is
        // rejected even where no pattern exists.
        val code = value.trim()
        if (code.isEmpty()) return false
        // A null pattern accepts any non-blank value.
        return postcodePattern?.matches(code) ?: true
    }

    /**
     * An unrecognised code, including an empty one, resolves to UnitedStates.
     */
    companion object {
        /** Resolve a stored code, ignoring case and defaulting to the United States. */
        fun of(code: String): ShippingCountry =
            entries.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: UnitedStates
    }
}
