package co.obveria.showcart.network

/** A giveaway attached to a show. */
data class ApiGiveaway(
    val id: String,
    val showId: String,
    val prize: String,
    /** Entry rule text. */
    val rule: String,
    val endsAt: Long,
    val entries: Int,
    val winner: String,
    val ended: Boolean,
)
