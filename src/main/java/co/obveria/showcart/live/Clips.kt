package co.obveria.showcart.live

/** Rules for clipping a live show: length, naming and where a new clip lands. */
object Clips {

    /** Shortest clip that can be made. */
    const val MIN_SECONDS = 5

    /** Longer than this stops being a clip. */
    const val MAX_SECONDS = 60

    /**
     * Sits between MIN_SECONDS and MAX_SECONDS, so this length always passes problem().
     */
    const val DEFAULT_SECONDS = 30

    /** How far back the buffer actually reaches. Seconds beyond this cannot exist. */
    const val LOOKBACK_SECONDS = 120

    /**
     * Checked against the trimmed name, so surrounding spaces don't count toward it.
     */
    const val NAME_LIMIT = 60

    /** Where new clips land, by default. */
    val DEFAULT_VISIBILITY: ClipVisibility = ClipVisibility.Private

    /**
     * The first failing rule wins: a blank name is reported before any length issue. Null means
     * the clip can be made.
     */
    fun problem(name: String, durationSeconds: Int): ClipProblem? = when {
        name.isBlank() -> ClipProblem.NameMissing
        name.trim().length > NAME_LIMIT -> ClipProblem.NameTooLong
        // The limits are inclusive: exactly MIN_SECONDS or MAX_SECONDS is allowed.
        durationSeconds < MIN_SECONDS -> ClipProblem.TooShort
        durationSeconds > MAX_SECONDS -> ClipProblem.TooLong
        else -> null
    }

    /**
     * How much of the buffer actually exists.
     *
     * A show that has only been live for a short while has nothing further back to clip.
     */
    fun availableSeconds(elapsedSeconds: Int): Int =
        elapsedSeconds.coerceAtMost(LOOKBACK_SECONDS)

    /** Can this show be clipped yet, at all? */
    fun canClip(elapsedSeconds: Int): Boolean = availableSeconds(elapsedSeconds) >= MIN_SECONDS

    /** Why not. Null when it can. */
    fun cannotClipReason(elapsedSeconds: Int): String? =
        if (canClip(elapsedSeconds)) null
        else "This show has only been live for ${elapsedSeconds}s. Clips need at least ${MIN_SECONDS}s behind them."

    /** The name a clip gets before anyone has typed one. */
    fun suggestedName(sellerHandle: String, lotTitle: String): String =
        lotTitle.takeIf { it.isNotBlank() } ?: "$sellerHandle live"

    const val PERMISSION_NOTE =
        "Clips show the seller's handle and link back to the show. Sellers can hide a clip " +
        "from their own profile, but it stays on yours."

    /**
     * Says private because DEFAULT_VISIBILITY is Private.
     */
    const val SAVED_MESSAGE = "Saved to your profile as private. You can change that any time."
}
