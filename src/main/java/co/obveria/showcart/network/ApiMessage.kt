/*
 * Carries one message's id, sender, text, time value and mine flag.
 */
package co.obveria.showcart.network

data class ApiMessage(
    val id: String,
    val from: String,
    val text: String,
    val at: Long,
    val mine: Boolean,
)
