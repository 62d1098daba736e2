package co.obveria.showcart.live

/**
 * Why a buyer cannot bid yet, and if there are several reasons at once, the one that actually
 * blocks them.
 */
enum class BidBlocker {
    /** Nothing in the way. The buyer can bid. */
    None,

    /** Nothing saved yet. The sheet reassures about payment AND shipping, because they are one task. */
    PaymentAndAddress,

    /** An address exists, but no card. The sheet leads with payment. */
    Payment,

    /** A card exists, but no address. The sheet leads with shipping. */
    Address,

    /** Set up, but this show is held to a higher bar and the buyer has not cleared it. */
    Verification,
}
