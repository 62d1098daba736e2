package co.obveria.showcart.account

/**
 * Support and reporting.
 *
 * Reporting a person happens from where it happened, so the report screen
 * points back at the show, the conversation and the profile.
 */
object SupportCentre {

    /** Where someone came from, and the words that get them there. */
    val reportRoutes: List<Pair<String, String>> = listOf(
        "In a show" to "Tap the person's name in chat, then Report.",
        "In a direct message" to "Open the conversation, tap ⋯ at the top right, then Report.",
        "On a profile" to "Tap ⋯ at the top right of their profile, then Report.",
    )

    /** How long replies tend to take. */
    const val RESPONSE_TIME = "We reply within 24 hours, and sooner on anything about money."

    /** What submitting a report does. */
    const val REPORTS_NOTE =
        "We don't tell people who reported them. If we act on a report you won't always see it — the outcome is between us and them."

    /** Empty, plainly, rather than reassuring. */
    const val REPORTS_EMPTY = "You haven't reported anyone."

    /** Where reporting happens instead, so the screen gives a way forward. */
    const val REPORT_REDIRECT =
        "To report someone, report them from where it happened — we get the message, the show and the timing with it."

    /** Shortest trimmed message accepted. */
    const val MIN_MESSAGE_LENGTH = 20

    /** The first thing stopping a ticket from being sent, or null when it can go. */
    fun problem(topic: SupportTopic?, message: String, orderId: String): String? = when {
        // Only the first problem is returned, so the person fixes one thing at a time in this
        // order.
        topic == null -> "Pick what this is about"
        // An order is required only for topics with needsOrder. A whitespace-only orderId counts
        // as missing.
        topic.needsOrder && orderId.isBlank() -> "Choose which order this is about"
        // The length is measured after trimming, so padding with spaces doesn't reach
        // MIN_MESSAGE_LENGTH. Nineteen real characters plus spaces still fails.
        message.trim().length < MIN_MESSAGE_LENGTH ->
            "Tell us a bit more — what happened, and what you'd like us to do"
        else -> null
    }
}
