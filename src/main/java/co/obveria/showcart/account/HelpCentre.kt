/*
 * Holds a fixed, read-only list of help questions and answers, each tagged with a category, and
 * offers three views of it. categories is derived from entries, inCategory filters by exact
 * category, and search does a case-insensitive substring match on question and answer. Every view
 * keeps the order of entries, so reordering the list reorders what each of them returns.
 */
package co.obveria.showcart.account

/**
 * The help centre's questions.
 */
object HelpCentre {

    val entries: List<HelpEntry> = listOf(
        HelpEntry(
            "Buying",
            "How does bidding work?",
            "Every bid is binding. The clock extends by a few seconds on each late bid, so a lot " +
                "can't be sniped at the last instant. Win it and the order appears under Purchases " +
                "awaiting payment.",
        ),
        HelpEntry(
            "Buying",
            "When am I charged?",
            "When you win a lot or buy a listing — not when you save a card. Orders combine into " +
                "one parcel per seller where the shipping profile allows it.",
        ),
        HelpEntry(
            "Buying",
            "What if something arrives damaged or wrong?",
            "Open a refund request on the order within 45 days of delivery. Buyer protection " +
                "covers items that are missing, damaged, incorrect or not as described.",
        ),
        HelpEntry(
            "Buying",
            "Can I cancel an order?",
            "Ask the seller through the order. Cancellations they start count against their defect " +
                "rate, so raising it yourself is the fair route.",
        ),
        HelpEntry(
            "Selling",
            "What are the fees?",
            "Commission on each sale plus card processing. You see your payout before you confirm " +
                "any listing — there are no listing fees and no monthly charge.",
        ),
        HelpEntry(
            "Selling",
            "How and when do I get paid?",
            "48–72 hours after the buyer receives their order. Before your first payout you'll " +
                "verify your identity and link an account.",
        ),
        HelpEntry(
            "Selling",
            "Do I have to be on camera?",
            "No. Plenty of sellers only show the items. What matters is that buyers can see the " +
                "condition clearly.",
        ),
        HelpEntry(
            "Selling",
            "When can I schedule a show?",
            "Once your application is approved and you've finished Seller 101 — about ten minutes " +
                "of it.",
        ),
        HelpEntry(
            "Selling",
            "Can I sell if I'm under 18?",
            "Between 13 and 17 you can sell with a parent or guardian's permission, approved from " +
                "their own account.",
        ),
        HelpEntry(
            "Account",
            "How do I change my email or password?",
            "Both are in Account. Changing either asks for your current password, and changing " +
                "your password signs you out everywhere else.",
        ),
        HelpEntry(
            "Account",
            "How do I stop the notifications?",
            "Notifications, in Account. Alerts about your money and your account's security can't " +
                "be silenced completely, but you can choose how they reach you.",
        ),
        HelpEntry(
            "Safety",
            "Someone is harassing me. What do I do?",
            "Block them — it works both ways, so they disappear from your chat and shows too — and " +
                "report them from where it happened so we get the context.",
        ),
        HelpEntry(
            "Safety",
            "How do I spot a scam?",
            "Anyone asking you to pay outside ShowCart is one. Buyer protection only covers orders " +
                "placed here, and that's precisely why they ask.",
        ),
    )

    /**
     * Must stay declared below entries, because object properties initialise top to bottom and
     * entries would still be null here if this came first. distinct keeps the first occurrence, so
     * categories appear in the order they first show up, e.g. A, B, A, C yields A, B, C.
     */
    val categories: List<String> = entries.map { it.category }.distinct()

    /**
     * The match is exact and case-sensitive, so a name differing only in case or spacing gives an
     * empty list, as does an unknown category.
     */
    fun inCategory(category: String): List<HelpEntry> = entries.filter { it.category == category }

    /** Every question whose wording or answer touches the query. */
    fun search(query: String): List<HelpEntry> {
        // Trimming and lowercasing here, plus lowercase on each field below, ignores case and
        // surrounding spaces. For example, "  Scam " becomes "scam" and matches the question about
        // spotting a scam.
        val q = query.trim().lowercase()
        // A blank or whitespace-only query returns every entry rather than none, so clearing the
        // query restores the full list.
        if (q.isEmpty()) return entries
        // This is substring matching, not word matching: "pay" also hits "payout" and "payment",
        // and any spaces inside the query must appear exactly.
        return entries.filter { entry ->
            entry.question.lowercase().contains(q) || entry.answer.lowercase().contains(q)
        }
    }
}
