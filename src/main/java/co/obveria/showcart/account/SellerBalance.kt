package co.obveria.showcart.account

/**
 * Merchant earnings, split into what can be taken out and what cannot yet.
 */
data class SellerBalance(
    val availableCents: Long = 0,
    val pendingCents: Long = 0,
    val onHoldCents: Long = 0,
) {
    /**
     * Includes pending and on-hold money, so it can exceed what is withdrawable.
     */
    val totalCents: Long get() = availableCents + pendingCents + onHoldCents

    /** Everything not yet withdrawable: pending and on-hold money together. */
    val heldCents: Long get() = pendingCents + onHoldCents

    /**
     * Only the available part decides negativity; pending and held amounts are ignored.
     */
    val negative: Boolean get() = availableCents < 0

    /** Why a balance has gone below zero, or null if it has not. */
    val negativeExplanation: String? get() =
        if (!negative) null
        else "Costs like seller-paid shipping, promotional spend or refunds came to more " +
            "than your sales this period. It clears itself from your next sales — nothing " +
            "is owed separately."

    /**
     * Why this amount cannot be withdrawn, or null if it can.
     *
     * Returned as a reason rather than a boolean because the reason is what the
     * seller needs.
     */
    fun withdrawable(amountCents: Long): String? = when {
        // Checks run in order, so each message assumes the ones above passed. Withdrawing exactly
        // availableCents is allowed.
        amountCents <= 0 -> "Enter an amount"
        availableCents <= 0 -> "Nothing available to withdraw yet"
        amountCents > availableCents ->
            "Only ${Cents.format(availableCents)} has cleared. The rest is still with orders " +
                "your buyers haven't received."
        else -> null
    }
}
