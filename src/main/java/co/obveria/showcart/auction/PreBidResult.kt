package co.obveria.showcart.auction

/** The outcome of placing a pre-bid. */
sealed interface PreBidResult {
    /** [raised] is true when an existing pre-bid of the bidder was raised. */
    data class Accepted(
        val book: PreBidBook,
        val raised: Boolean,
    ) : PreBidResult

    /** The pre-bid is below [minimum]. */
    data class BelowMinimum(
        val minimum: Money,
    ) : PreBidResult

    /** Equal to or below a maximum you already have in: a ceiling can never be lowered by typing one beneath it. */
    data class NotAboveExisting(
        val existing: Money,
    ) : PreBidResult
}
