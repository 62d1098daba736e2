package co.obveria.showcart.feature.shop

/**
 * A notice filter tab: its label and the notice `kind` values it covers.
 * All lists no kinds.
 */
internal enum class NoticeFilter(val label: String, val kinds: Set<String>) {
    /**
     * An empty set matches no kind by membership, so All cannot be tested with contains.
     */
    All("All", emptySet()),
    /**
     * No kind appears in more than one tab.
     */
    Orders("Orders", setOf("order", "paid", "shipped", "delivered", "cancel", "return", "won", "sold")),
    Offers("Offers", setOf("offer")),
    Shows("Shows", setOf("show", "live")),
    Social("Follows & reviews", setOf("follow", "review")),
}
