package co.obveria.showcart.live

/**
 * The amounts a buyer can chip in across. Fixed tiers, each with its amount in cents and its label.
 */
enum class BoostContribution(
    val cents: Long,
    val label: String,
) {
    /**
     * Labels are fixed text, so each must be changed together with its cents.
     */
    Small(100, "$1"),
    Medium(500, "$5"),
    Large(1_000, "$10"),
    Huge(2_500, "$25"),
}
