/*
 * Exercises the Activity helpers over five events whose ages in minutes sit on either side of the
 * one-day and one-week marks. It also exercises the NotificationFeed helpers over four
 * notifications at a fixed clock. Filtering, time grouping, wording, reply detection, feed
 * ranking, read state, ages and countdowns are each pinned to exact outputs.
 */
package co.obveria.showcart.activity

import co.obveria.showcart.auction.Money
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Activity tab's segment filters and time groups, and the notification feed's ranking. */
class ActivityRulesTest {
    /**
     * The third argument, kicks, is the other person's name, which the wording uses. The last is
     * the event's age in minutes.
     */
    private fun e(id: String, kind: ActivityKind, minutesAgo: Int) = ActivityEvent(id, kind, "kicks", minutesAgo)

    /**
     * counter (1,439) and made (1,440) sit one minute either side of a day. sold (3,000, about two
     * days) and bought (20,000, about fourteen days) sit either side of a week.
     */
    private val events = listOf(
        e("raid", ActivityKind.Raid, 5),
        e("sold", ActivityKind.Sold, 3_000),
        e("bought", ActivityKind.Purchased, 20_000),
        e("counter", ActivityKind.OfferCountered, 1_439),
        e("made", ActivityKind.OfferMade, 1_440),
    )

    @Test fun `filters keep their kinds newest first, a sale and a purchase share a segment, raids show only under All`() {
        // All orders by age, youngest first, so the 5-minute raid leads and the 20,000-minute
        // purchase ends the list.
        assertEquals(listOf("raid", "counter", "made", "sold", "bought"), Activity.filter(events, ActivityFilter.All).map { it.id })
        assertEquals(listOf("sold", "bought"), Activity.filter(events, ActivityFilter.Purchased).map { it.id })
        assertEquals(listOf("counter", "made"), Activity.filter(events, ActivityFilter.Offers).map { it.id })
        assertEquals(emptyList<String>(), Activity.filter(events, ActivityFilter.Tips).map { it.id })
    }

    @Test fun `time groups split at one day and one week, in section order`() {
        // The input is shuffled, so the section order and the order inside each section must come
        // from grouped itself.
        assertEquals(
            listOf(TimeGroup.Today to listOf("raid", "counter"), TimeGroup.ThisWeek to listOf("made", "sold"), TimeGroup.Earlier to listOf("bought")),
            Activity.grouped(events.shuffled()).map { (g, rows) -> g to rows.map { it.id } },
        )
        // Units round down: 59 minutes stays 59m, 1,439 minutes is 23h, and 1,440 is the first
        // minute shown as 1d.
        assertEquals(listOf("Just Now", "59m", "23h", "1d"), listOf(0, 59, 1_439, 1_440).map(Activity::relativeTime))
    }

    @Test fun `wording puts You for the viewer and folds in amounts and notes`() {
        assertEquals("You tipped $5.00!", Activity.describe(ActivityEvent("t", ActivityKind.Tip, "Me", 1, Money.dollars(5)), "me"))
        assertEquals("kicks countered your offer", Activity.describe(e("c", ActivityKind.OfferCountered, 1), "me"))
        // A detail of only whitespace yields an empty subtitle.
        assertEquals("", Activity.subtitle(ActivityEvent("t", ActivityKind.Tip, "a", 1, detail = " ")))
        // Only the two offer events need a reply, kept in the same youngest-first order as All.
        assertEquals(listOf("counter", "made"), Activity.needsReply(events).map { it.id })
    }

    @Test fun `the notification feed ranks live time-sensitive items first, then support, then expired, newest first within each`() {
        val now = 10_000_000L
        // new and old are time-sensitive and still live; expired has expiresAt equal to now and so
        // counts as expired, ranking below support.
        val feed = listOf(
            AppNotification("support", NotificationChannel.Support, "", "", at = 5),
            AppNotification("expired", NotificationChannel.TimeSensitive, "", "", at = 9, expiresAt = now),
            AppNotification("old", NotificationChannel.TimeSensitive, "", "", at = 1, expiresAt = now + 1),
            AppNotification("new", NotificationChannel.TimeSensitive, "", "", at = 2),
        )
        assertEquals(listOf("new", "old", "support", "expired"), NotificationFeed.ordered(feed, now).map { it.id })
        // Marking one of four notifications read leaves 3 unread. An unknown id returns a list
        // equal to the input.
        assertEquals(3, NotificationFeed.unread(NotificationFeed.markRead(feed, "old")))
        assertEquals(feed, NotificationFeed.markRead(feed, "nope"))
        // A time 5 ms ahead still reads now. 90 minutes ago floors to 1h, and 1,500 minutes ago
        // floors to 1d.
        assertEquals(listOf("now", "1h", "1d"), listOf(now + 5, now - 90 * 60_000, now - 1_500 * 60_000).map { NotificationFeed.age(it, now) })
        // 150 minutes ahead floors to 2h.
        assertEquals("expires in 2h", feed[2].copy(expiresAt = now + 150 * 60_000).countdown(now))
    }
}
