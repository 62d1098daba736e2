package co.obveria.showcart.feature.golive

/** A line of the live chat as the host sees it. */
data class HostChatLine(val handle: String, val text: String, val system: Boolean)
