package co.obveria.showcart.feature.live

import co.obveria.showcart.auction.Money

/**
 * Every field has a default, so LiveShowUiState() is the idle screen before any show data arrives:
 * placeholder lot title, Money.ZERO prices, not running, nobody leading. All fields are vals, so a
 * change means building a new state with copy().
 */
data class LiveShowUiState(
    val showTitle: String = "",
    val hostHandle: String = "",
    val viewers: Int = 0,
    val lotTitle: String = "Waiting for the next lot…",
    val lotNumber: Int = 0,
    val price: Money = Money.ZERO,
    val minimumNextBid: Money = Money.ZERO,
    val millisRemaining: Long = 0,
    val bidCount: Int = 0,
    val youLead: Boolean = false,
    val running: Boolean = false,
    val youWon: Boolean = false,
    val settledLine: String? = null,
    val feed: List<FeedLine> = emptyList(),
    /** Connection state: null = not known yet; false == offline. */
    val connected: Boolean? = null,
    /** Lot + seller identity: seller rating/reviews, ships-in days, follow state, and the listing
     *  condition. */
    val sellerRating: Double = 0.0,
    val sellerReviews: Int = 0,
    val shipDays: Int = 1,
    val following: Boolean = false,
    val condition: String = "Brand New",
    /** Wallet strip: pre-formatted shipping line, flag, and winning text. */
    val shippingLine: String = "",
    val flag: String = "",
    val winning: String = "",
    /** Rail counters for SHARE and SHOP. */
    val shareCount: Int = 0,
    val shopCount: Int = 0,
    /** Live-show age in whole seconds. */
    val elapsedSeconds: Int = 0,
)
