package co.obveria.showcart.network

/** A chat line from the server. */
data class RemoteChatLine(
    val handle: String,
    val text: String,
    val system: Boolean,
)
