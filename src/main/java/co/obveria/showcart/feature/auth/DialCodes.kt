/*
 * Holds a fixed, ordered list of dial-code entries with India as the default and first item, and
 * filters that list by free-text query. search normalises the query once, then keeps each entry
 * whose country name contains it, whose dial digits start with it, or whose ISO code equals it
 * exactly.
 */
package co.obveria.showcart.feature.auth

/**
 * The list of selectable phone-number countries and a search over it.
 */
object DialCodes {

    /** The default country. */
    val India: DialCode = DialCode("IN", "India", "+91", "🇮🇳", "98765 43210")

    /**
     * The working country list; India leads.
     */
    val all: List<DialCode> = listOf(
        India,
        DialCode("US", "United States", "+1", "🇺🇸", "201 555 0123"),
        DialCode("GB", "United Kingdom", "+44", "🇬🇧", "7700 900123"),
        DialCode("AE", "United Arab Emirates", "+971", "🇦🇪", "50 123 4567"),
        DialCode("CA", "Canada", "+1", "🇨🇦", "204 555 0123"),
        DialCode("AU", "Australia", "+61", "🇦🇺", "412 345 678"),
        DialCode("SG", "Singapore", "+65", "🇸🇬", "8123 4567"),
        DialCode("MY", "Malaysia", "+60", "🇲🇾", "12 345 6789"),
        DialCode("ID", "Indonesia", "+62", "🇮🇩", "812 345 678"),
        DialCode("PH", "Philippines", "+63", "🇵🇭", "917 123 4567"),
        DialCode("PK", "Pakistan", "+92", "🇵🇰", "301 2345678"),
        DialCode("BD", "Bangladesh", "+880", "🇧🇩", "1712 345678"),
        DialCode("LK", "Sri Lanka", "+94", "🇱🇰", "71 234 5678"),
        DialCode("NP", "Nepal", "+977", "🇳🇵", "984 1234567"),
        DialCode("SA", "Saudi Arabia", "+966", "🇸🇦", "50 123 4567"),
        DialCode("ZA", "South Africa", "+27", "🇿🇦", "71 123 4567"),
        DialCode("NG", "Nigeria", "+234", "🇳🇬", "802 123 4567"),
        DialCode("DE", "Germany", "+49", "🇩🇪", "151 23456789"),
        DialCode("FR", "France", "+33", "🇫🇷", "6 12 34 56 78"),
        DialCode("ES", "Spain", "+34", "🇪🇸", "612 34 56 78"),
        DialCode("IT", "Italy", "+39", "🇮🇹", "312 345 6789"),
        DialCode("NL", "Netherlands", "+31", "🇳🇱", "6 12345678"),
        DialCode("BR", "Brazil", "+55", "🇧🇷", "11 91234 5678"),
        DialCode("MX", "Mexico", "+52", "🇲🇽", "55 1234 5678"),
        DialCode("JP", "Japan", "+81", "🇯🇵", "90 1234 5678"),
        DialCode("KR", "South Korea", "+82", "🇰🇷", "10 1234 5678"),
    )

    /**
     * Case-insensitive filter by country name, dial-code digits (a leading "+"
     * is ignored) or exact ISO code. A blank query returns the full [all] list.
     */
    fun search(query: String): List<DialCode> {
        // Trimming and dropping one leading "+" turns " +44 " into "44"; lowercasing leaves digits
        // unchanged, so this one string serves all three tests below.
        val q = query.trim().removePrefix("+").lowercase()
        // A query of only spaces or a lone "+" becomes empty here and returns the whole list
        // instead of filtering.
        if (q.isEmpty()) return all
        // filter keeps the list order, so India stays first whenever it matches.
        return all.filter {
            // Example: "1" matches both United States and Canada through their shared "+1" prefix,
            // and no country name or ISO code here contains it.
            it.country.lowercase().contains(q) ||
                it.code.removePrefix("+").startsWith(q) ||
                it.iso.lowercase() == q
        }
    }
}
