/*
 * Describes every notifiable event: its stable id, its group, the text shown for it, the channels
 * it can be delivered over and whether it is essential. NotificationSettings keys its enabled map
 * by id, builds its defaults over all entries, and uses the essential flag to keep at least one
 * channel on. inGroup feeds that class's group toggles and group state.
 */
package co.obveria.showcart.account

/** A notifiable event. `channels` is what this topic *can* be delivered over. */
enum class NotificationTopic(
    val id: String,
    val group: NotificationGroup,
    val label: String,
    val description: String = "",
    val channels: Set<NotificationChannel> =
        setOf(NotificationChannel.Push, NotificationChannel.Email, NotificationChannel.InApp),
    val essential: Boolean = false,
) {
    // Shows
    FollowedShows("followedShows", NotificationGroup.Shows, "Shows from sellers I follow",
        "When someone you follow goes live."),
    BookmarkedShows("bookmarkedShows", NotificationGroup.Shows, "Shows I've bookmarked",
        "Ten minutes before a show you saved starts."),
    RecommendedShows("recommendedShows", NotificationGroup.Shows, "Recommended shows",
        "Shows in categories you buy from."),

    // As a buyer
    Outbid("outbid", NotificationGroup.Buying, "I've been outbid",
        "While an auction you're bidding in is still running.",
        channels = setOf(NotificationChannel.Push, NotificationChannel.InApp)),
    /**
     * Essential, so once only one of its channels is on, NotificationSettings.lockedReason keeps
     * that channel from being turned off.
     */
    AuctionWon("auctionWon", NotificationGroup.Buying, "I won a lot",
        channels = setOf(NotificationChannel.Push, NotificationChannel.Email, NotificationChannel.InApp),
        essential = true),
    OrderUpdates("orderUpdates", NotificationGroup.Buying, "Order and delivery updates",
        "Shipping, delays and delivery."),
    OfferReplies("offerReplies", NotificationGroup.Buying, "Replies to my offers",
        "Accepted, declined or countered — counters expire."),
    /**
     * The only Buying topic that offers Sms; defaults() drops Sms, so it starts on Push, Email and
     * InApp.
     */
    PaymentProblems("paymentProblems", NotificationGroup.Buying, "Payment problems",
        "A card that was declined, or an order awaiting payment.",
        channels = setOf(NotificationChannel.Push, NotificationChannel.Email,
            NotificationChannel.Sms, NotificationChannel.InApp),
        essential = true),

    // As a seller
    NewOrders("newOrders", NotificationGroup.Selling, "I made a sale",
        channels = setOf(NotificationChannel.Push, NotificationChannel.InApp)),
    /**
     * Essential with the default channels, so turning Selling off through setGroup keeps Email,
     * the first non-push channel in that set's order.
     */
    BuyerMessages("buyerMessages", NotificationGroup.Selling, "Buyer questions and refund requests",
        "Your response rate depends on these.",
        essential = true),
    Payouts("payouts", NotificationGroup.Selling, "Payouts",
        "When money leaves us and when it lands."),
    /**
     * The id differs from the entry name, and settings maps store this id string.
     */
    AccountHealthAlerts("accountHealth", NotificationGroup.Selling, "Account health",
        "A rate approaching a threshold, or a policy decision.",
        essential = true),

    // Social
    NewFollowers("newFollowers", NotificationGroup.Social, "New followers"),
    DirectMessages("directMessages", NotificationGroup.Social, "Direct messages"),
    Mentions("mentions", NotificationGroup.Social, "Mentions in chat"),

    // Account & security
    Security("security", NotificationGroup.Account, "Security alerts",
        "New sign-ins, password and email changes.",
        channels = setOf(NotificationChannel.Email, NotificationChannel.Sms, NotificationChannel.InApp),
        essential = true),
    Promotions("promotions", NotificationGroup.Account, "Offers and promotions",
        "Credit, coupons and seller incentives.");

    companion object {
        /**
         * Returns topics in declaration order; for a group with no topics, groupState counts 0 and
         * reports AllOff.
         */
        fun inGroup(group: NotificationGroup): List<NotificationTopic> =
            entries.filter { it.group == group }
    }
}
