package co.obveria.showcart.account

/** The rails a seller can be paid over, and what each costs. */
enum class PayoutRail(
    val label: String,
    val speed: String,
    /** Fee in basis points (100 bps = 1%). */
    val feeBps: Int,
) {
    /**
     * Bank and PayPal carry 0 bps, so feeFor returns 0 for them at any amount.
     */
    Bank("Bank account", "2–3 business days", 0),
    DebitCard("Debit card", "Within 30 minutes", 100), // a 1% fee
    PayPal("PayPal", "Same day", 0),
}
