package co.obveria.showcart.auction

/**
 * Leader, current price and runner-up of an auction.
 */
data class Standing(
    val leader: ProxyBid?,
    val price: Money,
    val runnerUp: ProxyBid?,
)
