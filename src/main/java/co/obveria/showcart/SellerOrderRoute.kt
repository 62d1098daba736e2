/*
 * Serializable value holding one order id as a string, nothing else.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class SellerOrderRoute(
    val orderId: String,
)
