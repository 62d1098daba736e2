package co.obveria.showcart.activity

/** An inbox entry. [at] is epoch millis. */
data class AppNotification(
    val id: String,
    val channel: NotificationChannel,
    val title: String,
    val body: String,
    val at: Long,
    val read: Boolean = false,
    val handle: String = "",      // optional actor @handle
    val expiresAt: Long? = null,  // end time in epoch millis, when it has one
) {
    /** Has the entry passed its end time already? */
    fun expired(now: Long): Boolean = expiresAt != null && now >= expiresAt

    /** "expires in 2h" style label, or null when there is nothing to count down. */
    fun countdown(now: Long): String? {
        val ends = expiresAt ?: return null
        // Division truncates toward zero: 150 minutes left shows "2h", and up to a minute past the
        // end still shows "0m".
        val mins = (ends - now) / 60_000
        return when {
            // Only reached a full minute after the end.
            mins < 0 -> "expired"
            mins < 60 -> "expires in ${mins}m"
            else -> "expires in ${mins / 60}h"
        }
    }
}
