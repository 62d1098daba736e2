package co.obveria.showcart.account

/**
 * Why an [Address] can't be saved as it stands: the [field] it's about and a
 * [message] saying what to fix.
 */
enum class AddressProblem(val field: String, val message: String) {
    NameMissing("name", "Add the recipient's full name"),
    Line1Missing("line1", "Add the street address"),
    CityMissing("city", "Add the city"),
    /** Whatever it's called here — state, province, county. */
    RegionMissing("region", "Add the region"),
    PostcodeMissing("postcode", "Add the postcode"),
    /**
     * Shares the postcode field with PostcodeMissing; AddressBook.problem swaps in
     * country-specific wording.
     */
    PostcodeMalformed("postcode", "That doesn't look like a valid postcode for this country"),
}
