/*
 * Serializable value with four string fields; each has a default, so callers may omit any of them.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ChatRoute(
    val threadId: String = "",
    val to: String = "",
    val itemId: String = "",
    val orderId: String = "",
)
