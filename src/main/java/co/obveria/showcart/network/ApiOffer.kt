package co.obveria.showcart.network

/**
 * An offer on an item, with its negotiation state.
 * `state` is compared against Pending · Countered · Accepted.
 */
data class ApiOffer(
    val id: String,
    val itemId: String,
    val itemTitle: String,
    val buyerHandle: String,
    val sellerHandle: String,
    val amountMinor: Long,
    val counterMinor: Long,
    val state: String,
    val expiresAt: Long,
    val createdAt: Long = 0,
    val orderId: String = "",
    val imageUrl: String = "",
    val buyNowMinor: Long = 0,
    val sellerName: String = "",
    val buyerName: String = "",
) {
    /**
     * State matching is exact and case-sensitive, so any other string leaves every flag false and
     * the offer is not open.
     */
    val pending: Boolean get() = state == "Pending"
    /**
     * agreedMinor uses a positive counterMinor even when the state is not Countered.
     */
    val countered: Boolean get() = state == "Countered"

    /** The offer has been accepted. */
    val accepted: Boolean get() = state == "Accepted"

    /** Still being negotiated: pending or countered. */
    val open: Boolean get() = pending || countered

    /** What the buyer would pay: seller's counter if there is one, else their offer. */
    val agreedMinor: Long get() = if (counterMinor > 0) counterMinor else amountMinor
}
