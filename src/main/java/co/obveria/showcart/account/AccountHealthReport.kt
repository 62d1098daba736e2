package co.obveria.showcart.account

/**
 * Seller metrics and policy violations for one account.
 */
data class AccountHealthReport(
    val metrics: List<MetricResult>,
    val violations: List<Violation>,
    /** Whether this account is a seller at all. */
    val isSeller: Boolean,
    /** When the metrics are assessed. */
    val assessedOn: String = "the 1st of each month",
) {
    /** Policy standing derived from the recorded violations. */
    val standing: PolicyStanding get() = AccountHealth.standingFor(violations)

    /** Only the failing and at-risk metrics, ordered by status, highest ordinal first. */
    val problems: List<MetricResult> get() = metrics
        .filter { it.status == MetricStatus.Failing || it.status == MetricStatus.AtRisk }
        .sortedByDescending { it.status.ordinal }

    /**
     * Needs no failing or at-risk metric and zero counting violations; a single counting violation
     * gives Good standing and makes this false.
     */
    val healthy: Boolean get() = problems.isEmpty() && standing == PolicyStanding.Excellent
}
