package co.obveria.showcart.rewards

import co.obveria.showcart.auction.Money

/** One row in the "Bring A Friend" list. */
data class Referral(
    val handle: String,
    val status: ReferralStatus,
    val amount: Money,
    /** How long ago the referral started, for "X days ago". */
    val daysAgo: Int,
)
