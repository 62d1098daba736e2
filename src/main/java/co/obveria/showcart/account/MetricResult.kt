package co.obveria.showcart.account

/** What we computed for one metric. */
data class MetricResult(
    val metric: HealthMetric,
    val orders: Int,
    val goodOrders: Int,
) {
    init {
        require(orders >= 0) { "orders cannot be negative" }
        require(goodOrders in 0..orders) { "goodOrders must be within 0..orders" }
    }

    /**
     * Never negative, because init keeps goodOrders within 0..orders.
     */
    val flagged: Int get() = orders - goodOrders

    /** Performance as a percentage, or null when there isn't enough data to judge. */
    val rate: Double? get() =
        if (orders < 10) null else goodOrders * 100.0 / orders

    val status: MetricStatus get() = rate?.let { r ->
        when {
            r < metric.standardPercent -> MetricStatus.Failing
            // A perfect rate counts as Meeting even when standard plus band passes 100, e.g.
            // standard 98 with band 5.
            r >= 100 -> MetricStatus.Meeting
            r < metric.standardPercent + metric.warningBand -> MetricStatus.AtRisk
            else -> MetricStatus.Meeting
        }
    } ?: MetricStatus.NotEnoughData

    /** Shown as “87.5%”, or “N/A” until there's enough to judge. */
    val display: String get() = rate?.let { "${(it * 10).toInt() / 10.0}%" } ?: "N/A"
}
