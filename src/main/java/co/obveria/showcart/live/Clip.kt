package co.obveria.showcart.live

/**
 * A saved highlight from a show.
 */
data class Clip(
    val id: String,
    val name: String,
    val showId: String,
    val sellerHandle: String,
    val clippedBy: String,
    /** Where the start was, in seconds before now. */
    val startSecondsAgo: Int,
    val durationSeconds: Int,
    /** Defaults to private. */
    val visibility: ClipVisibility = ClipVisibility.Private,
    val createdAt: Long = 0L,
    val views: Int = 0,
) {
    /** The byline shown under the name, with the view count once there are any views. */
    val byline: String get() = if (views > 0) "Clipped by $clippedBy · $views views" else "Clipped by $clippedBy"
}
