package co.obveria.showcart.feature.live

/** A single line in the buyer's event feed. */
data class FeedLine(val text: String, val tone: FeedTone, val author: String = "")
