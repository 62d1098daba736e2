package co.obveria.showcart.seller

/**
 * "Get ready to go live" — the pre-live checklist.
 *
 * Completion is tracked by the string IDs of the steps; a step counts as
 * done once its ID is in the completed set.
 */
object SellerChecklist {
    const val TITLE = "Get ready to go live"
    const val SUBTITLE = "You can edit or reschedule your show anytime."

    /**
     * Steps follow ChecklistStep's declaration order, which sets both the row order and which step
     * nextStep picks first.
     */
    val steps: List<ChecklistStep> = ChecklistStep.entries

    /**
     * `GoLive` is gated behind identity verification. Until the account is
     * `Verified`, the row is re-titled "Verify account and go live" (see
     * [titleFor]).
     */
    fun blockedBy(step: ChecklistStep, identity: IdentityState): Boolean =
        step == ChecklistStep.GoLive && identity != IdentityState.Verified

    /** Row title for [step], overriding [ChecklistStep.title] when it's gated. */
    fun titleFor(step: ChecklistStep, identity: IdentityState): String =
        if (blockedBy(step, identity)) "Verify account and go live" else step.title

    fun done(step: ChecklistStep, completed: Set<String>): Boolean = step.id in completed

    /**
     * Only IDs that belong to a step are counted, so stray IDs in the set are ignored and the
     * count never exceeds steps.size.
     */
    fun completedCount(completed: Set<String>): Int = steps.count { it.id in completed }

    fun progressLabel(completed: Set<String>): String =
        "${completedCount(completed)} of ${steps.size} completed"

    /** Fraction complete, for the checklist's progress bar. */
    fun progress(completed: Set<String>): Float =
        completedCount(completed).toFloat() / steps.size

    /** True once every step is done. */
    fun isComplete(completed: Set<String>): Boolean = completedCount(completed) == steps.size

    /**
     * The step to anchor on next: the first incomplete row the seller can
     * actually act on, skipping a verification-gated `GoLive`. If no such
     * step is left, fall back to the first incomplete step of any kind.
     */
    fun nextStep(completed: Set<String>, identity: IdentityState): ChecklistStep? {
        // Only GoLive can be blocked, so this pass skips it while identity isn't Verified and
        // picks the next row the seller can act on.
        val actionable = steps.firstOrNull { it.id !in completed && !blockedBy(it, identity) }
        // Reached when the gated GoLive is the only step left, or when everything is done, in
        // which case it returns null.
        return actionable ?: steps.firstOrNull { it.id !in completed }
    }

    /** Body copy for the `GoLive` row as the identity gate moves. */
    fun identityNote(state: IdentityState): String = when (state) {
        IdentityState.Verified -> "Seller verification complete."
        IdentityState.Pending -> "Verification in progress. We'll notify you when it clears."
        IdentityState.Failed -> "We couldn't verify your account. Try again with another document."
        IdentityState.Unstarted -> "You'll need to verify your account to go live and access payouts."
    }
}
