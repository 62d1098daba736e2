package co.obveria.showcart.activity

import co.obveria.showcart.auction.Money

/**
 * Activity feed logic — the segment filters, time grouping,
 * and event wording.
 */
object Activity {

    /** "12m" / "2h" / "3d" / "Just Now" — how a row stamps its age. */
    fun relativeTime(minutesAgo: Int): String = when {
        // Negative ages also read "Just Now".
        minutesAgo < 1 -> "Just Now"
        minutesAgo < 60 -> "${minutesAgo}m"
        // Integer division rounds down, so 119 minutes reads "1h" and 1439 reads "23h".
        minutesAgo < 24 * 60 -> "${minutesAgo / 60}h"
        else -> "${minutesAgo / (24 * 60)}d"
    }

    /** The section a row falls under — Today, This Week, or Earlier. */
    fun group(minutesAgo: Int): TimeGroup = when {
        // Same 1440-minute cutoff where relativeTime switches from hours to days, so every Today
        // row shows "m" or "h".
        minutesAgo < 24 * 60 -> TimeGroup.Today
        minutesAgo < 7 * 24 * 60 -> TimeGroup.ThisWeek
        else -> TimeGroup.Earlier
    }

    private val offerKinds = setOf(
        ActivityKind.OfferMade,
        ActivityKind.OfferAccepted,
        ActivityKind.OfferRejected,
        ActivityKind.OfferCountered,
        ActivityKind.OfferCancelled,
    )

    /** Does an event kind survive this segment filter? */
    fun matches(event: ActivityEvent, filter: ActivityFilter): Boolean = when (filter) {
        // Raid matches no segment but All, so raids appear only in the unfiltered feed.
        ActivityFilter.All -> true
        ActivityFilter.Auction -> event.kind == ActivityKind.AuctionWon
        ActivityFilter.Giveaway -> event.kind == ActivityKind.GiveawayWon
        ActivityFilter.PreBids -> event.kind == ActivityKind.PreBid
        // Both sides of a sale share this segment.
        ActivityFilter.Purchased ->
            event.kind == ActivityKind.Purchased || event.kind == ActivityKind.Sold
        ActivityFilter.Offers -> event.kind in offerKinds
        ActivityFilter.Tips -> event.kind == ActivityKind.Tip
    }

    /** Apply a filter, always newest first. */
    fun filter(events: List<ActivityEvent>, filter: ActivityFilter): List<ActivityEvent> =
        events
            .filter { matches(it, filter) }
            .sortedBy { it.minutesAgo }

    /** Events in section order — Today first, then This Week, then Earlier. */
    fun grouped(events: List<ActivityEvent>): List<Pair<TimeGroup, List<ActivityEvent>>> =
        events
            .sortedBy { it.minutesAgo }
            .groupBy { group(it.minutesAgo) }
            .toList()
            .sortedBy { it.first.ordinal }

    /**
     * The line a row shows as its title — "yourhandle won the auction", with an
     * amount folded in when there is one. [me] swaps the viewer's own handle for "You".
     */
    fun describe(event: ActivityEvent, me: String): String {
        // Handle match ignores case.
        val who = if (event.actor.equals(me, ignoreCase = true)) "You" else event.actor
        // Null when the event has no amount; only PreBid and Tip fold it into their wording.
        val amount = event.amount?.format()
        return when (event.kind) {
            ActivityKind.AuctionWon -> "$who won the auction"
            ActivityKind.GiveawayWon -> "$who won the giveaway"
            ActivityKind.Purchased -> "$who made a purchase"
            ActivityKind.Sold -> "$who sold an item"
            ActivityKind.PreBid ->
                if (amount == null) "$who made a pre-bid" else "$who made a pre-bid of $amount"
            ActivityKind.OfferMade -> "$who made an offer"
            ActivityKind.OfferAccepted -> "$who accepted your offer"
            ActivityKind.OfferRejected -> "$who rejected your offer"
            ActivityKind.OfferCountered -> "$who countered your offer"
            ActivityKind.OfferCancelled -> "$who cancelled the offer"
            ActivityKind.Tip ->
                if (amount == null) "$who sent a tip" else "$who tipped $amount!"
            ActivityKind.Raid -> "$who raided the show"
        }
    }

    /** The line under the title — a message, or a raid's party size, or nothing. */
    fun subtitle(event: ActivityEvent): String = when (event.kind) {
        // A blank note gives an empty subtitle, not a bare "Thank you note: " prefix.
        ActivityKind.Tip ->
            if (event.detail.isBlank()) "" else "Thank you note: ${event.detail}"
        // count defaults to 0, so a raid without a size reads "A party of 0".
        ActivityKind.Raid -> "A party of ${event.count} just joined"
        else -> event.detail
    }

    /** Which events still want an answer — made or countered offers. */
    fun needsReply(events: List<ActivityEvent>): List<ActivityEvent> =
        events.filter { it.kind == ActivityKind.OfferCountered || it.kind == ActivityKind.OfferMade }
}
