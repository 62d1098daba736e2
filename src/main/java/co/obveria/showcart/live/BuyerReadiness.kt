/*
 * Turns four buyer set-up flags into the one BidBlocker that stops them bidding, and canBid
 * follows from that blocker.
 */
package co.obveria.showcart.live

data class BuyerReadiness(
    val hasPaymentMethod: Boolean = false,
    val hasAddress: Boolean = false,
    val showRequiresVerification: Boolean = false,
    val isVerifiedBuyer: Boolean = false,
) {
    val blocker: BidBlocker
        get() = when {
            // Checked first, so a buyer missing both gets the combined case rather than Payment.
            !hasPaymentMethod && !hasAddress -> BidBlocker.PaymentAndAddress
            !hasPaymentMethod -> BidBlocker.Payment
            !hasAddress -> BidBlocker.Address
            // Verification only blocks once payment and address are both present.
            showRequiresVerification && !isVerifiedBuyer -> BidBlocker.Verification
            else -> BidBlocker.None
        }

    val canBid: Boolean get() = blocker == BidBlocker.None
}
