package co.obveria.showcart.account

/**
 * A saved shipping guess, kept once and reused when needed.
 */
data class ShippingProfile(
    val id: String,
    /** The seller's name for it, e.g. "Small parcel". */
    val name: String,
    val weightOunces: Int,
    /** Extra weight for each additional item in a bundle. */
    val incrementalOunces: Int = 0,
    /** Largest number of items in one bundle; null when unset. */
    val maxBundleSize: Int? = null,
    /** The parcel dimensions, as the seller means them. Blank when unknown. */
    val boxSize: String = "",
    /** Working days between the sale and the parcel going out. */
    val handlingDays: Int = 1,
    /** What the buyer pays for shipping per order. */
    val rateCents: Int = 0,
    /** Where parcels ship from; null when unset. */
    val shipsFrom: String? = null,
    /** The carrier used; null when unset. */
    val carrier: String? = null,
) {
    /** Plain one-line description of the profile. */
    val summary: String
        get() = buildList {
            // The weight is always listed, even when zero, e.g. "8 oz  •  +2 oz per item  •  Max
            // bundle 3".
            add("$weightOunces oz")
            if (incrementalOunces > 0) add("+$incrementalOunces oz per item")
            maxBundleSize?.let { add("Max bundle $it") }
            if (boxSize.isNotBlank()) add(boxSize)
        }.joinToString("  •  ")

    /**
     * States why a profile cannot be right, or null when it can.
     */
    val contradiction: String?
        get() = when {
            // Checks run in order and only the first match is reported. A zero bundle with zero
            // weight gives only the bundle message.
            maxBundleSize != null && maxBundleSize < 1 ->
                "A bundle has to hold at least one item"
            // A bundle of one never adds a second item, so the per-item weight has no effect.
            maxBundleSize == 1 && incrementalOunces > 0 ->
                "This profile never bundles, so the incremental weight is never used"
            weightOunces <= 0 -> "Add the weight of the item and its packaging"
            else -> null
        }
}
