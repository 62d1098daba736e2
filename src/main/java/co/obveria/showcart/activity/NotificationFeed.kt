/*
 * Stateless helpers over a list of AppNotification: ordering for display, counting unread, marking
 * read, filtering by channel, and turning an elapsed time into a short label. The mark operations
 * build and return a new list with copy rather than changing the one passed in.
 */
package co.obveria.showcart.activity

object NotificationFeed {
    const val EMPTY_TITLE = "Nothing to see here"
    const val EMPTY_BODY = "You have no notifications right now."

    fun ordered(feed: List<AppNotification>, now: Long): List<AppNotification> =
        feed.sortedWith(
            compareBy<AppNotification> { n ->
                when {
                    // Unexpired time-sensitive items rank first, then support items, then the
                    // rest, with newer at values first within each rank; an expired time-sensitive
                    // item falls to the last rank.
                    n.channel == NotificationChannel.TimeSensitive && !n.expired(now) -> 0
                    n.channel == NotificationChannel.Support -> 1
                    else -> 2
                }
            }.thenByDescending { it.at }
        )

    fun unread(feed: List<AppNotification>): Int = feed.count { !it.read }

    fun markAllRead(feed: List<AppNotification>): List<AppNotification> =
        feed.map { it.copy(read = true) }

    fun markRead(feed: List<AppNotification>, id: String): List<AppNotification> =
        feed.map { if (it.id == id) it.copy(read = true) else it }

    fun inChannel(feed: List<AppNotification>, channel: NotificationChannel): List<AppNotification> =
        feed.filter { it.channel == channel }

    fun age(at: Long, now: Long): String {
        // When at is later than now, the value clamps to 0 and shows as now; integer division
        // truncates, so 90 minutes gives 1h and 2,879 minutes gives 1d.
        val minutes = ((now - at) / 60_000).coerceAtLeast(0)
        return when {
            minutes < 1 -> "now"
            minutes < 60 -> "${minutes}m"
            minutes < 60 * 24 -> "${minutes / 60}h"
            else -> "${minutes / 60 / 24}d"
        }
    }
}
