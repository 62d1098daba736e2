package co.obveria.showcart.activity

import co.obveria.showcart.auction.Money

/** One row in the Activity feed. [minutesAgo] drives both the relative stamp and grouping. */
data class ActivityEvent(
    val id: String,
    val kind: ActivityKind,
    val actor: String,
    val minutesAgo: Int,
    val amount: Money? = null,  // bid / tip value when the kind carries one
    val detail: String = "",    // free text, e.g. a thank-you note
    val count: Int = 0,         // raid party size
)
