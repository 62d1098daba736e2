package co.obveria.showcart.live

/** Viewers and committed buyers funding the host's ring. */
data class CommunityBoost(
    val goalCents: Long = 5_000,
    val raisedCents: Long = 0,
    val boosters: List<Booster> = emptyList(),
    val activeUntil: Long? = null, // epoch ms — when the boost stops working
    val boostsSoFar: Int = 0,
) {
    /**
     * Counts people, not boosts: three boosts from one handle count once.
     */
    val contributors: Int get() = boosters.map { it.handle }.distinct().size
    val remainingCents: Long get() = (goalCents - raisedCents).coerceAtLeast(0)

    /**
     * A zero or negative goal counts as full. Overshoot is capped, so 6000 raised on a 5000 goal
     * gives 1.0.
     */
    val progress: Float get() =
        if (goalCents > 0) (raisedCents.toFloat() / goalCents).coerceIn(0f, 1f) else 1f

    fun isActive(now: Long): Boolean = activeUntil != null && now < activeUntil

    /**
     * Rounds down to whole seconds. It is 0 once ended or when no end is set.
     */
    fun secondsLeft(now: Long): Long =
        activeUntil?.let { ((it - now) / 1000).coerceAtLeast(0) } ?: 0

    /** What this person has put in. */
    fun contributedBy(handle: String): Long =
        boosters.filter { it.handle == handle }.sumOf { it.cents }

    fun hasBoosted(handle: String): Boolean = contributedBy(handle) > 0
}
