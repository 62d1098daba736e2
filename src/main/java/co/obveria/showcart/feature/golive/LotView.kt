package co.obveria.showcart.feature.golive

import co.obveria.showcart.auction.Money

/** The product currently up for bid. */
internal data class LotView(
    val title: String? = null,
    val price: Money = Money.ZERO,
    val bids: Int = 0,
    val endsAt: Long = 0L,
    val running: Boolean = false,
    /** Name of whoever currently leads the bid. */
    val leader: String? = null,
)
