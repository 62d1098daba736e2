package co.obveria.showcart.live

/** One screen's worth of "is this person able to bid yet". */
data class WalletSummary(
    val creditCents: Long = 0,
    val paymentLabel: String = "",
    val hasPaymentMethod: Boolean = false,
    val hasAddress: Boolean = false,
) {
    /** What's standing between this person and a confident bid, in plain words. */
    val blockers: List<String> get() = buildList {
        if (!hasPaymentMethod) add("Add a payment method")
        if (!hasAddress) add("Add a delivery address")
    }

    /**
     * Needs both a payment method and an address. creditCents never affects this.
     */
    val readyToBid: Boolean get() = blockers.isEmpty()
}
