package co.obveria.showcart.auction

/**
 * Each constant names one cause for refusing a bid.
 */
enum class RejectReason {
    /** No lot is running. */
    NoLotRunning,

    /** The lot is closed. */
    LotClosed,

    /** Below the minimum bid. */
    BelowMinimum,

    /** A maximum you already have in has the same or a higher ceiling. */
    NotAboveYourMax,
}
