/*
 * Holds one notice's kind, title, body, link, actor, avatar URL, time value and read flag.
 */
package co.obveria.showcart.network

data class ApiNotice(
    val id: String,
    val kind: String,
    val title: String,
    val body: String,
    val link: String,
    val actor: String,
    val actorAvatarUrl: String,
    val at: Long,
    val read: Boolean,
)
