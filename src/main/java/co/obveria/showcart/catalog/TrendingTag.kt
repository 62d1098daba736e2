package co.obveria.showcart.catalog

/** A trending tag with a live-viewer count. */
data class TrendingTag(val label: String, val viewers: Int, val hue: Float)
