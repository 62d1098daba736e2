package co.obveria.showcart.activity

/** The kinds of event the Activity feed records. */
enum class ActivityKind {
    /**
     * describe has no else branch, so each new kind needs wording there.
     */
    AuctionWon, GiveawayWon, Purchased, Sold, PreBid,
    OfferMade, OfferAccepted, OfferRejected, OfferCountered, OfferCancelled,
    Tip, Raid,
}
