package co.obveria.showcart.live

/** One credited contribution and who it came from, for the leaderboard. */
data class Booster(
    val handle: String,
    val cents: Long,
)
