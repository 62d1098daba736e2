package co.obveria.showcart.auction

/** A bidder's standing instruction: "bid for me, up to [max]". */
data class ProxyBid(
    val bidder: UserId,
    val max: Money,
    val placedAt: Long,
    val sequence: Long,
)
