package co.obveria.showcart.account

/**
 * Pure rules for managing an [Address] book. [add] and [remove] keep a sensible
 * default invariant: there is always at most one default, and when addresses
 * exist there is always one default.
 */
object AddressBook {

    /**
     * Why an address can't be saved, in reading order — or null when it's fine.
     */
    fun problem(address: Address): Pair<AddressProblem, String>? {
        val country = address.country
        // Checked in field order and only the first failure is reported, so the format check runs
        // only once the postcode is non-blank.
        val kind = when {
            address.name.isBlank() -> AddressProblem.NameMissing
            address.line1.isBlank() -> AddressProblem.Line1Missing
            address.city.isBlank() -> AddressProblem.CityMissing
            address.region.isBlank() -> AddressProblem.RegionMissing
            address.postcode.isBlank() -> AddressProblem.PostcodeMissing
            !country.postcodeLooksRight(address.postcode) -> AddressProblem.PostcodeMalformed
            else -> return null
        }
        // Whatever this country calls its region and postcode.
        val region = country.regionLabel.lowercase()
        val postcode = country.postcodeLabel.lowercase()
        // Only region and postcode wording uses the country's own labels.
        val message = when (kind) {
            AddressProblem.RegionMissing -> "Add the $region"
            AddressProblem.PostcodeMissing -> "Add the $postcode"
            AddressProblem.PostcodeMalformed ->
                "That doesn't look like a ${country.label} $postcode"
            else -> kind.message
        }
        return kind to message
    }

    /** Saveable as it stands, with no nudge needed. */
    fun valid(address: Address): Boolean = problem(address) == null

    fun add(book: List<Address>, address: Address): List<Address> {
        // The first address in an empty book becomes the default even when not asked.
        val makeDefault = address.isDefault || book.isEmpty()
        // A new default clears every other flag, so at most one stays set.
        val base = if (makeDefault) book.map { it.copy(isDefault = false) } else book
        return base + address.copy(isDefault = makeDefault)
    }

    fun update(book: List<Address>, address: Address): List<Address> =
        book.map {
            if (it.id == address.id) {
                // Editing the line isn't a way to change the default.
                address.copy(isDefault = it.isDefault)
            } else it
        }

    /**
     * An unknown id leaves the book untouched instead of clearing every default.
     */
    fun setDefault(book: List<Address>, id: String): List<Address> =
        if (book.none { it.id == id }) book
        else book.map { it.copy(isDefault = it.id == id) }

    /** Removing the default promotes the next address so one is always chosen. */
    fun remove(book: List<Address>, id: String): List<Address> {
        val target = book.firstOrNull { it.id == id } ?: return book
        val remaining = book.filterNot { it.id == id }
        // Promotion goes to the first remaining address in list order.
        if (target.isDefault && remaining.isNotEmpty()) {
            return remaining.mapIndexed { i, a -> a.copy(isDefault = i == 0) }
        }
        return remaining
    }

    fun default(book: List<Address>): Address? = book.firstOrNull { it.isDefault }
}
