package co.obveria.showcart.seller

/** The cap/match terms of the incentives. */
data class IncentiveTerms(
    val cashBackCap: String? = null,
    val salesMatchCap: String? = null,
    val salesMatchDays: Int = 7,
) {
    /**
     * Default fills both caps; salesMatchDays keeps its default of 7.
     */
    companion object { val Default = IncentiveTerms(cashBackCap = "$500", salesMatchCap = "$1,000") }
}
