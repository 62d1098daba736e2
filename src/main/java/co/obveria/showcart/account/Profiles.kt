package co.obveria.showcart.account

import kotlin.math.floor
import kotlin.math.round

/**
 * Profile rules the UI applies directly, kept apart from presentation so they
 * can be tested without a screen.
 */
object Profiles {
    /** What a Premier Shop is, as shown to sellers. */
    const val PREMIER_EXPLAINER =
        "Premier Shops are sellers with an outstanding record — consistently " +
            "on-time shipping, few defects, and quick replies. It's reviewed " +
            "monthly and it can be lost."

    const val HANDLE_MIN = 3
    const val HANDLE_MAX = 24
    const val BIO_MAX = 160

    const val BIO_PLACEHOLDER = "Tell buyers what you sell, or what you collect"

    /**
     * Whether a seller counts as a Premier Shop: excellent standing, at least
     * one metric, and no metric failing or at risk.
     */
    fun premierShop(report: AccountHealthReport): Boolean =
        report.isSeller &&
            report.standing == PolicyStanding.Excellent &&
            report.metrics.isNotEmpty() &&
            report.metrics.none {
                // The isNotEmpty check above is needed: none() is true on an empty list, so a
                // seller with no metrics would otherwise qualify.
                it.status == MetricStatus.Failing || it.status == MetricStatus.AtRisk
            }

    /**
     * Whether a profile can be saved, returning the first thing wrong for the
     * highlighted field to carry, or null if nothing is.
     */
    fun problem(
        handle: String,
        displayName: String,
        bio: String,
        taken: Set<String> = emptySet(),
    ): ProfileFieldProblem? {
        // Length, charset and taken checks use the trimmed handle, so surrounding spaces never
        // fail a rule.
        val clean = handle.trim()
        return when {
            // Order decides which field is highlighted: a blank name hides every handle and bio
            // problem, and the taken check runs last.
            displayName.isBlank() -> ProfileFieldProblem.NameEmpty
            clean.isEmpty() -> ProfileFieldProblem.HandleEmpty
            clean.length < HANDLE_MIN -> ProfileFieldProblem.HandleTooShort
            clean.length > HANDLE_MAX -> ProfileFieldProblem.HandleTooLong
            // isLetterOrDigit accepts any Unicode letter or digit, not just ASCII.
            !clean.all { it.isLetterOrDigit() || it == '_' || it == '.' } ->
                ProfileFieldProblem.HandleCharset
            // The bio is not trimmed, so trailing spaces count toward BIO_MAX.
            bio.length > BIO_MAX -> ProfileFieldProblem.BioTooLong
            // Case-insensitive: "Shop.One" counts as taken when "shop.one" is in the set.
            taken.any { it.lowercase() == clean.lowercase() } -> ProfileFieldProblem.HandleTaken
            else -> null
        }
    }

    /**
     * A compact count, rounded to a tenth with a "k" or "m" suffix.
     */
    fun compact(count: Int): String = when {
        // Millions are tested first so they never get a "k". Example: 12_345 gives 12.345, rounded
        // to 12.3, shown as "12.3k".
        count >= 999_950 -> "${(count / 1_000_000.0).compactTrim()}m"
        count >= 1_000 -> "${(count / 1_000.0).compactTrim()}k"
        else -> count.toString()
    }

    /** `14.2` becomes `14.2`, `3.0` becomes `3` -- a zero is noise. */
    private fun Double.compactTrim(): String =
        (round(this * 10) / 10).let { tenths ->
            if (tenths == floor(tenths)) tenths.toInt().toString() else tenths.toString()
        }

    /** The follower count with its label. */
    fun followersLabel(count: Int): String =
        "${compact(count)} ${if (count == 1) "Follower" else "Followers"}"

    /**
     * Counts below 1,000, including negatives, print in full.
     */
    fun followingLabel(count: Int): String = "${compact(count)} Following"

    /**
     * What an empty grid says about itself, worded for the owner or for
     * anyone else.
     */
    fun emptyMessage(tab: ProfileTab, isMe: Boolean): String = when (tab) {
        ProfileTab.Shows ->
            if (isMe) "Shows you schedule will appear here." else "No shows yet."
        ProfileTab.Listings ->
            if (isMe) "Anything you list stays here between shows."
            else "Nothing listed yet."
        ProfileTab.Clips ->
            if (isMe) "Clips you make from a live show show up here. Tap Clip while watching."
            else "No clips yet."
        ProfileTab.Reviews ->
            if (isMe) "Reviews buyers leave you appear here." else "No reviews yet."
        ProfileTab.Saved ->
            if (isMe) "Bookmark a show or a listing and it lands here."
            else "Nothing saved."
    }
}
