package co.obveria.showcart.account

/**
 * Where a seller stands on early payout.
 *
 * [Paused] is its own case rather than a boolean on top of [Eligible].
 */
enum class EarlyPayoutStatus { Eligible, Ineligible, Paused }
