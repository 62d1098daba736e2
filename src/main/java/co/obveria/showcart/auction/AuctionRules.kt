package co.obveria.showcart.auction

data class AuctionRules(
    val ladder: BidLadder = BidLadder.DEFAULT,

    val snipeWindowMillis: Long = 10_000L,

    val snipeExtensionMillis: Long = 15_000L,

    /** Hard ceiling on extensions. */
    val maxExtensions: Int = 20,
) {
    /** Whole seconds of [snipeExtensionMillis]. */
    val counterBidTimeSeconds: Int get() = (snipeExtensionMillis / 1_000).toInt()
}
