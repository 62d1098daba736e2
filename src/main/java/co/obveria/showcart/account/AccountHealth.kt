package co.obveria.showcart.account

/**
 * Appeal timings and the explanatory copy shown on the account health page.
 */
object AccountHealth {

    /** How long someone has to appeal one of our decisions (30 days). */
    const val APPEAL_WINDOW_MS = 2_592_000_000L

    /** The response time we commit to. */
    const val APPEAL_RESPONSE = "We'll review and respond within 48 hours."

    /**
     * Titles paired with body copy. The last entry repeats APPEAL_WINDOW_MS (30 days) and
     * APPEAL_RESPONSE (48 hours) as literal text, so changing either constant means editing this
     * copy too.
     */
    val education: List<Pair<String, String>> = listOf(
        "What we expect" to
                "Follow the community guidelines. Get packages scanned within two business days. Fulfil orders without seller-caused cancellations or refunds. Reply to buyers promptly.",
        "Seller performance" to
                "Your four rates measure the share of orders where the buyer had no seller-fault problem. They're calculated over the last three months and assessed on the 1st. High volume without any issues is rare — a carrier will miss a scan, and we cover buyers where our protection policy applies.",
        "Policy standing" to
                "Separate from your rates. We assess reports against the community guidelines as they come in, and our team investigates before anything happens to your account.",
        "If something looks wrong" to "Appeal it. You have 30 days from the decision, and we respond within 48 hours."
    )

    /** Standing from the number of recorded violations that count. */
    fun standingFor(violations: List<Violation>): PolicyStanding {
        // Only violations whose counts flag is true are tallied; the rest have no effect on
        // standing.
        val weighted = violations.count { it.counts }
        // 0 gives Excellent (including an empty list), 1 Good, 2 Fair, 3 or more Poor.
        return when (weighted) {
            0 -> PolicyStanding.Excellent
            1 -> PolicyStanding.Good
            2 -> PolicyStanding.Fair
            else -> PolicyStanding.Poor
        }
    }
}
