package co.obveria.showcart.activity

/** The segment filters for the Activity feed. */
enum class ActivityFilter(val label: String) {
    /**
     * Raid has no filter of its own; see Activity.matches.
     */
    All("All"),
    Auction("Auction"),
    Giveaway("Giveaway"),
    Offers("Offers"),
    PreBids("Pre-Bids"),
    Purchased("Purchased"),
    Tips("Tips"),
}
