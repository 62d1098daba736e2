package co.obveria.showcart.network

/** An order (money in minor units). */
data class ApiOrder(
    val id: String,
    val buyerHandle: String,
    val sellerHandle: String,
    val showId: String,
    val lotTitle: String,
    val itemMinor: Long,
    val shippingMinor: Long,
    val totalMinor: Long,
    val sellerPayoutMinor: Long,
    val status: String,
    val placedAt: Long,
    /** Shipment tracking note (empty = none). */
    val tracking: String = "",
    /** Discount (minor units; 0 = none). */
    val discountMinor: Long = 0,
    /** Shipping carrier (empty = none). */
    val carrier: String = "",
    /** Coupon code (empty = none). */
    val couponCode: String = "",
    /** Shipping address (null if absent). */
    val shipTo: ApiShipTo? = null,
    val paidAt: Long = 0,
    val shippedAt: Long = 0,
    val deliveredAt: Long = 0,
    val cancelledAt: Long = 0,
    val cancelReason: String = "",
    /** Id of the ordered item (see also [quantity]). */
    val itemId: String = "",
    val quantity: Int = 1,
    val imageUrl: String = "",
    /** Order source; defaults to "auction". */
    val source: String = "auction",
    /** Who cancelled (empty if not cancelled). */
    val cancelledBy: String = "",
    val returnStatus: String = "None",
    val returnReason: String = "",
    val returnDetails: String = "",
    val returnImages: List<String> = emptyList(),
    val returnRequestedAt: Long = 0,
    val returnResolvedAt: Long = 0,
    val returnNote: String = "",
    val refundedMinor: Long = 0,
    val receivedByBuyer: Boolean = false,
    val returnByAt: Long = 0,
    val rating: Int = 0,
    val sellerName: String = "",
    val sellerAvatarUrl: String = "",
    val buyerName: String = "",
) {
    /**
     * These flags are exact, case-sensitive string matches. An unrecognised status leaves all five
     * false, so buyerCanCancel, canReturn and canReview are false too.
     */
    val awaitingPayment get() = status == "AwaitingPayment"
    val paid get() = status == "Paid"
    val shipped get() = status == "Shipped"
    val delivered get() = status == "Delivered"
    val cancelled get() = status == "Cancelled"
    /**
     * Only "Requested" counts as open. Since canReturn needs returnStatus to be exactly "None", a
     * resolved return still blocks a second request.
     */
    val returnOpen get() = returnStatus == "Requested"
    /**
     * Only a positive refundedMinor counts as refunded, whatever returnStatus says; zero or a
     * negative amount reads as not refunded.
     */
    val refunded get() = refundedMinor > 0

    /** Buyer can cancel while the order is awaiting payment or paid. */
    val buyerCanCancel get() = awaitingPayment || paid

    /** Buyer can request a return once shipped/delivered, if no return was requested yet and before [returnByAt] (0 = no limit). */
    val canReturn get() = (shipped || delivered) &&
        returnStatus == "None" && (returnByAt == 0L || System.currentTimeMillis() < returnByAt)

    /** Buyer can leave a review once shipped/delivered. No time limit. */
    val canReview get() = shipped || delivered
}
