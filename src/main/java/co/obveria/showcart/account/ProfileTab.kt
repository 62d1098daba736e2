package co.obveria.showcart.account

/**
 * The sections of a profile grid, named by what each holds.
 */
enum class ProfileTab(val label: String, val sellerOnly: Boolean = false) {
    /**
     * Only Shows and Listings are sellerOnly; Clips, Reviews and Saved apply to everyone.
     */
    Shows(label = "Shows", sellerOnly = true),
    Listings(label = "Listings", sellerOnly = true),
    Clips(label = "Clips"),
    Reviews(label = "Reviews"),
    Saved(label = "Saved"),
}
