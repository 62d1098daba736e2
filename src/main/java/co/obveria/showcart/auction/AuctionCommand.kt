package co.obveria.showcart.auction

/**
 * Every subtype needs a branch in AuctionEngine.reduce, whose when is exhaustive.
 */
sealed interface AuctionCommand {

    /** A buyer's maximum bid. */
    data class PlaceBid(
        val bidder: UserId,
        val max: Money,
    ) : AuctionCommand

    /** Open a new lot. Ends at [lot].durationMillis from the time it is processed. */
    data class OpenLot(val lot: Lot, val rules: AuctionRules = AuctionRules()) : AuctionCommand

    /** Force the auction to end now. */
    data object CloseLot : AuctionCommand
}
