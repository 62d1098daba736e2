package co.obveria.showcart

import kotlinx.serialization.Serializable

/** The account tab's "Buy again" tile: the orders list, whose orders carry their "Buy again" links. */
@Serializable data object BuyAgainRoute
