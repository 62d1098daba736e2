package co.obveria.showcart

import kotlinx.serialization.Serializable

/** The account tab's "Buy again": the orders that arrived, each leading back to its seller. */
@Serializable data object BuyAgainRoute
