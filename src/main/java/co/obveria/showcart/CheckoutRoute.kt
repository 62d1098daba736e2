/*
 * Serializable value carrying a single orderId, which has no default and must always be supplied.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutRoute(val orderId: String)
