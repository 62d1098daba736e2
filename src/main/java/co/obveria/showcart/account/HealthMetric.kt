package co.obveria.showcart.account

/**
 * The four standards we hold sellers to, and how far each is allowed to slip
 * before it becomes something we say out loud.
 *
 * A score sitting *on* its standard is fine; one *drifting towards it* is what
 * we want to catch before it tips. Every metric therefore gets a warning band —
 * the distance from the standard within which we still call a seller in good
 * standing but flag the trend.
 */
enum class HealthMetric(
    val id: String,
    val title: String,
    /** What the score is, in one line. */
    val summary: String,
    /** A paragraph on what the metric means. */
    val description: String,
    /** The line we ask sellers to stay on, in percent. */
    val standardPercent: Double,
    /** Advice for bringing the number up. */
    val suggestions: List<String>,
) {
    /**
     * The band is min(5 × 0.5, 2.0) = 2.0, so scores from 93 up to 95 are flagged without becoming
     * an issue.
     */
    OnTimeScan(
        id = "onTimeScan",
        title = "On-Time Scan Rate",
        summary = "Parcels scanned by the carrier within two business days.",
        description =
            "We expect you to drop off your packages, and for them to be scanned, within two " +
            "business days of the order being placed. You can watch this daily to see how you're " +
            "tracking against the standard.",
        standardPercent = 95.0,
        suggestions = listOf(
            "Drop orders off within two business days of the order being placed.",
            "Make sure each package is actually scanned at drop-off. If scans keep going missing, try a different drop-off point.",
            "Carriers do miss scans, so there's a margin of error built in — but a pattern of late drop-offs is not a margin, it's a trend.",
        ),
    ),
    /**
     * The band is (100 − 97) × 0.5 = 1.5, so the issue line is 95.5.
     */
    DefectFreeOrders(
        id = "defectFree",
        title = "Defect-Free Order Rate",
        summary = "Orders completed without a cancellation or a seller-fault refund.",
        description =
            "We expect orders to go out without defects — seller-initiated cancellations, wrong or " +
            "missing items, or condition problems. Rare is not the same as never: buyer protection " +
            "covers genuine accidents, and the margin reflects that.",
        standardPercent = 97.0,
        suggestions = listOf(
            "Show each item and any flaws clearly during the show and in the listing.",
            "Only sell what you have in hand. A cancellation because you'd already sold it elsewhere counts as a defect.",
            "If a buyer asks informally to cancel, ask them to raise the cancellation themselves — a seller-initiated one lands on you.",
            "Check each parcel against the order while you pack it.",
        ),
    ),
    /**
     * Half of the 50-point headroom is 25, and the cap cuts it to 2.0. Without the cap this metric
     * would tolerate a slide to 25%.
     */
    ResponseRate(
        id = "responseRate",
        title = "Customer Service Response Rate",
        summary = "Buyer refund requests answered within 48 business hours.",
        description =
            "Buyers can ask a question, request a change, or open a refund up to 45 days after " +
            "delivery. Answering inside 48 business hours is what makes them trust you to sort a " +
            "problem out.",
        standardPercent = 50.0,
        suggestions = listOf(
            "Check your customer service inbox daily so nothing sits unopened.",
            "Tell buyers in advance if you'll be away and unable to ship or reply.",
            "Read the buyer protection policy before you decline a request — most declined requests that get escalated were covered.",
        ),
    ),
    /**
     * Half of the 0.1 headroom is about 0.05 (floating point, not exact), so almost any slip below
     * 99.9 counts as an issue.
     */
    ResolutionRate(
        id = "resolutionRate",
        title = "Refund Success Rate",
        summary = "Refunds given where our buyer protection policy required one.",
        description =
            "We expect refunds in line with buyer protection — the wrong item, a box missing items, " +
            "or something substantially different from the description. This standard is " +
            "deliberately near-perfect because each miss is a buyer who was owed money and didn't " +
            "get it.",
        standardPercent = 99.9,
        suggestions = listOf(
            "Refund or replace where an item arrived damaged, missing, incorrect, or fake.",
            "Message the buyer as soon as you spot a flaw after a sale, rather than shipping and hoping.",
            "If you think a request is wrong, escalate it rather than ignoring it — an ignored request counts against you either way.",
        ),
    );

    /**
     * How far below the standard a score may sit before it counts as an issue.
     *
     * Half the headroom the standard leaves the seller, capped at
     * [MAX_WARNING_BAND] points.
     */
    val warningBand: Double
        get() = minOf((100.0 - standardPercent) * 0.5, MAX_WARNING_BAND)

    /**
     * Every metric is the share of good orders, so a higher rate is always better; [MetricResult.status]
     * treats a score below the standard as failing.
     */
    val higherIsBetter: Boolean
        get() = true

    /** What counts as a flagged order for this metric, worded to run on into the order count. */
    val rateTerm: String
        get() = when (this) {
            OnTimeScan -> "are those not scanned within two business days, out of"
            DefectFreeOrders -> "are those cancelled or refunded for a seller fault, out of"
            ResponseRate -> "are refund requests not answered within 48 business hours, out of"
            ResolutionRate -> "are refunds owed under buyer protection but not given, out of"
        }

    /**
     * None of the ids match their constant names. Renaming a constant leaves its id unchanged.
     */
    companion object {
        /** Minimum number of orders. */
        const val MIN_ORDERS = 10

        // The cap only binds when the headroom exceeds 4 points. Here that is OnTimeScan and
        // ResponseRate.
        const val MAX_WARNING_BAND = 2.0
    }
}
