package co.obveria.showcart.seller

/** An incentive offer: its kind, title and body. */
data class IncentiveOffer(
    val kind: IncentiveKind,
    val title: String,
    val body: String,
)
