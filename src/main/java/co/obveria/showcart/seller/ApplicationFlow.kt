package co.obveria.showcart.seller

import java.util.Locale

/**
 * The rules that move a [SellerApplication] through its steps: which steps a
 * track shows, which are required, how answers are validated and where to go
 * next.
 *
 * There is deliberately no UI in here. Callers ask the flow questions
 * (“what step comes after this one?”, “can they submit yet?”, “what is still
 * missing?”) and the screens ask it what to show.
 */
object ApplicationFlow {

    /** Steps shown only on the live track. */
    private val liveOnly = setOf(
        ApplicationStep.WeeklyCommitment,
        ApplicationStep.PhoneNumber,
        ApplicationStep.VerifyCode,
        ApplicationStep.Identity,
    )

    /** Optional steps. A seller can always submit having given none of these. */
    val optional = setOf(
        ApplicationStep.SecondaryCategory,
        ApplicationStep.SellingPlatform,
        ApplicationStep.SocialMedia,
        ApplicationStep.WebsiteEntry,
        ApplicationStep.VatNumber,
        ApplicationStep.NotificationOptIn,
    )

    /** The step that owns the submit button. */
    val submitStep = ApplicationStep.Terms

    /** Steps to show for a track, in order; live-only steps are dropped off the live track. */
    fun steps(track: SellerTrack): List<ApplicationStep> =
        ApplicationStep.entries.filter { step ->
            track == SellerTrack.Live || step !in liveOnly
        }

    /** Steps a seller must actually answer before they can submit. */
    fun required(track: SellerTrack): List<ApplicationStep> =
        steps(track).filter { it !in optional && !it.isTerminal && it != ApplicationStep.Intro }

    // -- Validation -----------------------------------------------------------

    /**
     * A reason [step] cannot be left yet, or null when the answer is acceptable
     * to keep. Empty answers are only complained about when the step is not
     * optional.
     */
    fun problem(step: ApplicationStep, answer: Answer?): String? {
        // Intro and Submitted never block leaving, whatever the answer.
        if (step.kind == StepKind.Info || step.kind == StepKind.Terminal) return null

        // all() is true on an empty list, so an answer with no values and no details counts as
        // empty.
        val empty = answer == null || (answer.values.all { it.isBlank() } &&
            answer.details.values.all { it.isBlank() })

        if (empty) return if (step in optional) null else "Required"
        val a = requireNotNull(answer)

        return when (step.kind) {
            StepKind.SingleChoice -> null

            StepKind.MultiChoice -> if (a.values.isEmpty()) "Pick at least one" else null

            StepKind.MultiChoiceDetail -> {
                // Exclusive options need no detail. Only the first picked option that is missing
                // one is reported.
                val needing = a.values.filterNot { Options.isExclusive(it) }
                val blank = needing.firstOrNull { a.details[it].isNullOrBlank() }
                when {
                    a.values.isEmpty() -> "Pick at least one"
                    // Use the option's own detail label, falling back to its name.
                    blank != null -> {
                        // The picked value is matched against option labels. With no match, or a
                        // blank detail label, the message reads "Add your <value> details".
                        val option = Options.forStep(step).firstOrNull { it.label == blank }
                        "Add your ${option?.detail?.lowercase().orEmpty().ifBlank { "$blank details" }}"
                    }
                    else -> null
                }
            }

            StepKind.Text -> when (step) {
                ApplicationStep.WebsiteEntry ->
                    if (looksLikeUrl(a.value)) null else "Enter a valid website address"
                // Measured after trimming, so " AB12 " is 4 characters and fails.
                ApplicationStep.VatNumber ->
                    if (a.value.trim().length >= 5) null else "That tax number looks too short"
                else -> null
            }

            // Only digits count, so spaces, dashes and a leading + make no difference. At least 7
            // are needed.
            StepKind.Phone ->
                if (a.value.count { it.isDigit() } >= 7) null else "Incomplete phone number"

            StepKind.Code ->
                if (a.value.count { it.isDigit() } == CODE_LENGTH) null else "Enter all 6 digits"

            StepKind.Address -> {
                // Only required fields are checked, and only the first missing one in AddressField
                // order is named.
                val missing = AddressField.entries.filter {
                    it.required && a.details[it.key].isNullOrBlank()
                }
                if (missing.isEmpty()) null else "Add your ${missing.first().label.lowercase()}"
            }

            StepKind.Payout -> null

            // Passes only on the exact name of Verified, so Pending or Failed keep the seller on
            // this step.
            StepKind.Identity ->
                if (a.value == IdentityState.Verified.name) null
                else "Not verified yet"

            StepKind.Consent ->
                if (a.value == "agreed") null else "You need to agree to continue"

            else -> null
        }
    }

    // -- Navigation -----------------------------------------------------------

    /**
     * Where to put someone on arrival: the first *required* step they have not
     * actually answered, never an optional one, or [ApplicationStep.Submitted]
     * when nothing required is left.
     */
    fun resumeAt(application: SellerApplication): ApplicationStep =
        required(application.track).firstOrNull { !application.answered(it) }
            ?: ApplicationStep.Submitted

    /**
     * A step not on this track has index -1, so it leads to the first step. The last step, and
     * Submitted itself, lead to Submitted.
     */
    fun next(application: SellerApplication, from: ApplicationStep): ApplicationStep {
        val order = steps(application.track)
        return order.getOrNull(order.indexOf(from) + 1) ?: ApplicationStep.Submitted
    }

    /**
     * Null before the first step, and for a step not on this track.
     */
    fun previous(application: SellerApplication, from: ApplicationStep): ApplicationStep? {
        val order = steps(application.track)
        return order.getOrNull(order.indexOf(from) - 1)
    }

    // -- State ------------------------------------------------------------------

    /** 0..1 across required steps only. */
    fun progress(application: SellerApplication): Float {
        val req = required(application.track)
        // A track with no required steps counts as complete, and this avoids dividing by zero. The
        // live track has 13 required steps, so 4 answered gives about 0.31.
        if (req.isEmpty()) return 1f
        return req.count { application.answered(it) }.toFloat() / req.size
    }

    fun canSubmit(application: SellerApplication): Boolean =
        required(application.track).all { application.answered(it) }

    fun missing(application: SellerApplication): List<ApplicationStep> =
        required(application.track).filterNot { application.answered(it) }

    /** The position is 1-based; the total counts every step of the track. */
    fun positionOf(application: SellerApplication, step: ApplicationStep): Pair<Int, Int> {
        val order = steps(application.track)
        // A step not on the track gives position 0. The total includes Intro and Submitted, so the
        // live track reports 21.
        return (order.indexOf(step) + 1) to order.size
    }

    // -- Read-backs -------------------------------------------------------------

    /** Whether the seller turned notifications on at [ApplicationStep.NotificationOptIn]. */
    fun notificationsEnabled(application: SellerApplication): Boolean =
        application.get(ApplicationStep.NotificationOptIn)?.value == NOTIFICATIONS_ON

    /**
     * A missing or unrecognised value reads as Unstarted. The name match is case-sensitive.
     */
    fun identityState(application: SellerApplication): IdentityState =
        application.get(ApplicationStep.Identity)?.value
            ?.let { raw -> IdentityState.entries.firstOrNull { it.name == raw } }
            ?: IdentityState.Unstarted

    /**
     * Accepts a bare domain as well as a full address — people type
     * "mystore.com", not "https://mystore.com/".
     */
    private fun looksLikeUrl(raw: String): Boolean {
        val host = raw.trim()
            .removePrefix("https://")
            .removePrefix("http://")
            .removePrefix("www.")
            .substringBefore('/')
        val tld = host.substringAfterLast('.')
        return host.contains('.') && !host.startsWith('.') && !host.endsWith('.') &&
            tld.length >= 2 && host.none { it.isWhitespace() }
    }

    const val CODE_LENGTH = 6

    /** Answer values for [ApplicationStep.NotificationOptIn]. */
    const val NOTIFICATIONS_ON = "enabled"
    /**
     * This value is not blank, so problem() accepts it. notificationsEnabled still reads it as
     * off.
     */
    const val NOTIFICATIONS_OFF = "skipped"
}
