package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiShipTo

/**
 * Saved delivery address. [oneLine] is the address as a single line.
 */
internal data class ShopAddress(
    val id: String,
    val name: String,
    val line1: String,
    val line2: String = "",
    val city: String,
    val region: String = "",
    val postcode: String = "",
    val country: String = "",
    val phone: String = "",
    val isDefault: Boolean = false,
) {
    /** The non-blank address parts joined with commas. */
    val oneLine: String
        get() = listOf(line1, line2, city, region, postcode, country)
            .filter { it.isNotBlank() }
            .joinToString(", ")

    /**
     * Copies every field except id and isDefault; blank optional parts pass through as empty
     * strings, unlike oneLine, which drops them.
     */
    fun toShipTo(): ApiShipTo =
        ApiShipTo(name, line1, line2, city, region, postcode, country, phone)
}
