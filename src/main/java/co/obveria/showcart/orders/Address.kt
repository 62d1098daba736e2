package co.obveria.showcart.orders

/**
 * A shipping address.
 */
data class Address(
    val name: String,
    val line1: String,
    val line2: String = "",
    val city: String,
    val region: String,
    val postcode: String,
    val country: String,
) {
    /** Single-line summary of the address, skipping blank parts. */
    val oneLine: String get() = listOf(line1, line2, city, region, postcode).filter { it.isNotBlank() }.joinToString(", ")
}
