package co.obveria.showcart

import kotlinx.serialization.Serializable

/**
 * Type-safe destination for Buyer order detail.
 *
 * @property orderId Id of the order to show.
 */
@Serializable data class BuyerOrderRoute(val orderId: String)
