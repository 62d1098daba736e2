/*
 * Lists the topics a support contact can be filed under, each with a stored id, the wording shown
 * for it, optional advice to try first and whether an order must be attached.
 * SupportCentre.problem reads needsOrder, so a ticket under a topic that sets it is held back
 * until an order id that is not blank is chosen, and SupportTicket keeps the chosen topic.
 */
package co.obveria.showcart.account

/**
 * What the contact form is about, with advice the person can try first.
 */
enum class SupportTopic(
    val id: String,
    val label: String,
    val description: String,
    /** Advice to try before submitting; blank when there is none. */
    val selfServe: String = "",
    /** Whether an order has to be chosen. */
    val needsOrder: Boolean = false,
) {
    /**
     * One of the two topics that set needsOrder, so problem() asks for an order before it checks
     * the message length.
     */
    OrderNotArrived(
        "orderLate", "My order hasn't arrived", "Something you bought is late or missing.",
        selfServe = "Check the tracking on the order first — most parcels marked late are scanned within another day. If it's been more than seven days past the estimate, open a request against the order and the seller has 48 hours to reply.",
        needsOrder = true,
    ),
    ItemNotAsDescribed(
        "notAsDescribed", "The item isn't what I ordered", "Wrong, damaged, missing or not as described.",
        selfServe = "Open a refund request on the order itself rather than here — it reaches the seller straight away and starts the buyer protection clock.",
        needsOrder = true,
    ),
    /**
     * Leaves needsOrder false, so a payment ticket can be sent with a blank orderId.
     */
    PaymentProblem(
        "payment", "A payment problem", "A declined card, a double charge, or a refund that hasn't landed.",
        selfServe = "Refunds go back to the original payment method and take 5–10 business days to appear, depending on your bank. Anything older than that, tell us here.",
    ),
    PayoutProblem(
        "payout", "I haven't been paid", "A payout that's missing, late or smaller than expected.",
        selfServe = "Payouts leave us 48–72 hours after the buyer receives the order. Check your linked account is verified — an unverified one holds the transfer silently.",
    ),
    AccountAccess(
        "access", "I can't get into my account", "Sign-in, password or verification trouble.",
        selfServe = "If you've lost access to your email, we can't verify you over chat — use the account recovery form so the checks happen properly.",
    ),
    SafetyConcern(
        "safety", "Report something unsafe", "Harassment, a scam, counterfeit goods or a policy breach.",
        selfServe = "Report the person or the show from where it happened, so we get the context with it. This form is for anything that doesn't fit that.",
    ),
    /**
     * Takes every default, so selfServe stays blank and no order is required.
     */
    SomethingElse("other", "Something else", "Anything not covered above."),
}
