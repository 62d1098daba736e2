package co.obveria.showcart.account

/**
 * In block, when city, region and postcode are all blank, the city line trims to "," and is
 * dropped rather than printed as a stray comma.
 */
@kotlinx.serialization.Serializable
data class Address(
    val id: String,
    val name: String,
    val line1: String,
    val line2: String = "",
    val city: String,
    val region: String,
    val postcode: String,
    val country: ShippingCountry = ShippingCountry.UnitedStates,
    val phone: String = "",
    val isDefault: Boolean = false,
) {
    /** One-line version, skipping blank parts. */
    val oneLine: String
        get() = listOf(line1, line2, city, region, postcode, country.label)
            .filter { it.isNotBlank() }
            .joinToString(", ")

    /** Multi-line version: name, street, city line, country —
     *  and no stray commas where a line is empty. */
    val block: String
        get() = listOf(name, line1, line2, "$city, $region $postcode".trim(), country.label)
            .filter { it.isNotBlank() && it != "," }
            .joinToString("\n")
}
