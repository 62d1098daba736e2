package co.obveria.showcart.network

/**
 * Activity badge counts: unread notifications, unread messages and items in the cart.
 */
data class ApiBadges(
    val notifications: Int = 0,
    val messages: Int = 0,
    val cart: Int = 0,
)
