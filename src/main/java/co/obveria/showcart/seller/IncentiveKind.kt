package co.obveria.showcart.seller

/**
 * The kinds of seller incentive.
 */
enum class IncentiveKind { CashBack, SalesMatch, ComingSoon }
