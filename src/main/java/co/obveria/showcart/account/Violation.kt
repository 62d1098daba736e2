package co.obveria.showcart.account

/** One conduct event. [impact] is a one-line summary of what it cost the standing. */
data class Violation(
    val id: String,
    val title: String,
    /** What the platform did. */
    val action: String,
    /** One line on the cost to standing. */
    val impact: String,
    val occurredAt: Long,
    val status: ViolationStatus = ViolationStatus.Active,
) {
    /** Whether this currently drags the standing down. */
    val counts: Boolean
        get() = status == ViolationStatus.Active || status == ViolationStatus.UnderAppeal

    /** Only active violations from the last 30 days can be appealed. */
    fun appealable(now: Long): Boolean =
        status == ViolationStatus.Active && (now - occurredAt) <= 30L * 24 * 60 * 60 * 1000
}
