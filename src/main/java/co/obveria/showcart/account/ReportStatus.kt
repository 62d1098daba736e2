package co.obveria.showcart.account

/** Where a report stands. */
enum class ReportStatus(val label: String) {
    /**
     * label is the text shown for each status.
     */
    Submitted("Submitted"),
    Closed("Closed"),
}
