/*
 * Defines the fields of the legal-address form, each with a storage key, a display label and
 * whether it must be filled; only Line2 is optional.
 */
package co.obveria.showcart.seller

/** A line the legal-address form collects. */
enum class AddressField(val key: String, val label: String, val required: Boolean = true) {
    LegalName("name", "Legal name"),
    Line1("line1", "Address"),
    Line2("line2", "Apartment, suite (optional)", required = false),
    City("city", "City"),
    Region("region", "State or region"),
    Postcode("postcode", "Postcode"),
    Country("country", "Country"),
}
