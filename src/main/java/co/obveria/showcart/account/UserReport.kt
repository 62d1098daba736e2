package co.obveria.showcart.account

/** A report about another member. */
data class UserReport(
    val id: String,
    val handle: String,
    val reason: String,
    val description: String,
    val createdAt: Long,
    val status: ReportStatus = ReportStatus.Submitted,
)
