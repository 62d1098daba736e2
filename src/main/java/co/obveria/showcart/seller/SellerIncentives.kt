/*
 * Turns optional incentive terms into the offer cards shown to a new seller, and supplies the
 * notification-prompt copy that changes with whether notifications are enabled. offers and the
 * title/subtitle pair are independent; neither reads the other.
 */
package co.obveria.showcart.seller

object SellerIncentives {
    const val HEADER = "Your seller incentives"

    /**
     * A null cap drops its offer. When both caps are null the result would be empty, so a single
     * ComingSoon card is returned instead. Otherwise SalesMatch always comes before CashBack.
     */
    fun offers(terms: IncentiveTerms = IncentiveTerms.Default): List<IncentiveOffer> {
        val result = buildList {
            terms.salesMatchCap?.let {
                add(IncentiveOffer(IncentiveKind.SalesMatch, "$it sales match bonus", "Earn your first $it in the next ${terms.salesMatchDays} days, and we'll double it."))
            }
            terms.cashBackCap?.let {
                add(IncentiveOffer(IncentiveKind.CashBack, "Up to $it in cash back", "Unlock even more cash bonuses by going live and selling."))
            }
        }
        if (result.isEmpty()) {
            // No incentive available — show a coming-soon offer rather than
            // an empty list.
            return listOf(
                IncentiveOffer(
                    IncentiveKind.ComingSoon,
                    "New seller incentives coming soon",
                    "Stay in touch and we'll tell you the moment one opens up to you.",
                ),
            )
        }
        return result
    }

    /**
     * The enabled flag only picks between two fixed strings; subtitle below switches on the same
     * flag.
     */
    fun title(enabled: Boolean): String =
        if (enabled) "Notifications are on" else "Turn on notifications for seller cash bonuses"

    fun subtitle(enabled: Boolean): String =
        if (enabled) "We'll tell you the moment a new cash incentive, bonus or seller reward opens up to you."
        else "You'll be notified when new cash incentives, bonuses and seller rewards become available to you. Nothing else — we don't use this to advertise."
}
