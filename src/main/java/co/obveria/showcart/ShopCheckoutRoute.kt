/*
 * Serializable value pairing a required lines string with a fromCart flag that decodes as false
 * when absent.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ShopCheckoutRoute(
    val lines: String,
    val fromCart: Boolean = false,
)
