package co.obveria.showcart.rewards

import co.obveria.showcart.auction.Money

/** The programme banner shown above the referral form. */
data class ReferralProgram(
    val referredMin: Money,
    val referredMax: Money,
    val referrerMax: Money,
    /** True while the reward is awarded at random rather than as a flat amount. */
    val randomised: Boolean,
) {
    /**
     * Both wordings show referrerMax. The randomised flag only adds "up to".
     */
    val headline: String
        get() = if (randomised) {
            "Bring a friend, earn up to ${referrerMax.format()}"
        } else {
            "Bring a friend, earn ${referrerMax.format()}"
        }

    /**
     * referredMin appears only in the randomised wording. A flat reward quotes referredMax.
     */
    val friendGets: String
        get() = if (randomised) {
            "Your friend receives a random credit between ${referredMin.format()} and ${referredMax.format()}"
        } else {
            "Your friend receives ${referredMax.format()} to spend"
        }

    companion object {
        /**
         * The friend gets $10 to $200 at random, and the referrer up to $200.
         */
        val default = ReferralProgram(
            referredMin = Money.dollars(10),
            referredMax = Money.dollars(200),
            referrerMax = Money.dollars(200),
            randomised = true,
        )
    }
}
