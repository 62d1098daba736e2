package co.obveria.showcart

import kotlinx.serialization.Serializable

/**
 * A serializable route that carries one order id string, and two routes with the same id are
 * equal.
 */
@Serializable data class ReturnRequestRoute(val orderId: String)
