package co.obveria.showcart.auction

/**
 * Resulting auction state together with the events emitted on the way there.
 */
data class Transition(
    val state: AuctionState,
    val events: List<AuctionEvent>,
)
