package co.obveria.showcart.network

/**
 * Structured shipping address.
 */
data class ApiShipTo(
    val name: String = "",
    val line1: String = "",
    val line2: String = "",
    val city: String = "",
    val region: String = "",
    val postcode: String = "",
    val country: String = "",
    val phone: String = "",
) {
    /** Comma-joined one-liner of the present components, for single-line display. */
    val oneLine: String
        get() = listOf(line1, line2, city, region, postcode, country)
            .filter { it.isNotBlank() }
            .joinToString(", ")
}
