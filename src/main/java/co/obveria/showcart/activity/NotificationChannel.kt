package co.obveria.showcart.activity

/** The inbox lane an [AppNotification] arrives in; [NotificationFeed.ordered] ranks by it. */
enum class NotificationChannel { TimeSensitive, Support }
