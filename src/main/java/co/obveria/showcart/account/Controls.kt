package co.obveria.showcart.account

/**
 * The rules of the account controls: muted words, blocked users and account deletion.
 */
object Controls {

    /** The longest word that may be muted. */
    const val MUTED_WORD_MAX_LENGTH = 40

    /** How many words a viewer may mute at most. */
    const val MUTED_WORD_LIMIT = 100

    /** How many days a deletion can still be cancelled by signing in. */
    const val DELETE_GRACE_DAYS = 30

    /**
     * Deactivate and delete are different promises and the surface must not blur them.
     */
    const val DEACTIVATE_EXPLAINER =
        "Your profile, shows and listings stop being visible. Nothing is deleted, and signing back " +
            "in restores everything."

    const val DELETE_EXPLAINER =
        "Your account, order history, messages and reviews are permanently removed after " +
            "$DELETE_GRACE_DAYS days. Within those $DELETE_GRACE_DAYS days, signing in cancels the " +
            "deletion. After that it cannot be undone, and the handle becomes available to someone " +
            "else."

    /**
     * The one place a word is compared, so something muted in another case is still caught: a
     * viewer who mutes "Election" does not keep receiving "ELECTION".
     */
    fun normalise(word: String): String = word.trim().lowercase()

    /** Why a word cannot be muted, or null when it can. */
    fun problemAdding(controls: AccountControls, word: String): MutedWordProblem? {
        val clean = normalise(word)
        return when {
            clean.isEmpty() -> MutedWordProblem.Empty
            // Length is measured after trimming, so surrounding spaces don't count toward the 40.
            clean.length > MUTED_WORD_MAX_LENGTH -> MutedWordProblem.TooLong
            // Duplicate is checked before the limit, so re-adding a muted word at the limit
            // reports Duplicate. Both sides are normalised because the stored text keeps the
            // viewer's case.
            controls.mutedWords.any { normalise(it.text) == clean } -> MutedWordProblem.Duplicate
            controls.mutedWords.size >= MUTED_WORD_LIMIT -> MutedWordProblem.LimitReached
            else -> null
        }
    }

    /**
     * Keeps the word as the viewer typed it, only trimmed.
     */
    fun mute(controls: AccountControls, word: String): AccountControls =
        if (problemAdding(controls, word) != null) controls
        else controls.copy(mutedWords = controls.mutedWords + MutedWord(word.trim()))

    /**
     * Removes every entry matching in any case. A word that was never muted returns an equal copy.
     */
    fun unmute(controls: AccountControls, word: String): AccountControls =
        controls.copy(mutedWords = controls.mutedWords.filterNot { normalise(it.text) == normalise(word) })

    /**
     * Whether a piece of text contains anything the viewer has muted. A plain containment test
     * rather than pattern matching.
     */
    fun hidden(controls: AccountControls, message: String): Boolean {
        // This is a substring test, so muting "art" also hides "party". Only the message is
        // lowercased here; each muted word goes through normalise.
        val text = message.lowercase()
        return controls.mutedWords.any { text.contains(normalise(it.text)) }
    }

    /**
     * An already blocked handle returns the controls unchanged rather than adding a second entry.
     */
    fun block(controls: AccountControls, user: BlockedUser): AccountControls =
        if (controls.blocks(user.handle)) controls else controls.copy(blocked = controls.blocked + user)

    /**
     * Handles are matched ignoring case, so unblocking "Sam" removes "sam".
     */
    fun unblock(controls: AccountControls, handle: String): AccountControls =
        controls.copy(blocked = controls.blocked.filterNot { it.handle.equals(handle, ignoreCase = true) })

    /**
     * The things still owed that stand in the way of deleting the account, each named for the user.
     */
    fun deletionBlockers(
        unpaidOrders: Int,
        undeliveredOrders: Int,
        pendingPayoutCents: Long,
        activeListings: Int,
    ): List<String> = buildList {
        // Lines come in this fixed order, and only counts above zero produce one. An empty list
        // means nothing blocks deletion. Negative counts are treated like zero.
        if (unpaidOrders > 0) add("$unpaidOrders ${plural(unpaidOrders, "order")} awaiting payment")
        if (undeliveredOrders > 0) add("$undeliveredOrders ${plural(undeliveredOrders, "order")} not yet delivered")
        if (pendingPayoutCents > 0) add("A payout still on its way to you")
        if (activeListings > 0) add("$activeListings active ${plural(activeListings, "listing")}")
    }

    /**
     * Only adds "s", so it suits regular nouns only. Callers pass counts above zero, so 1 gives
     * "order" and 2 gives "orders".
     */
    private fun plural(count: Int, word: String) = if (count == 1) word else "${word}s"
}
