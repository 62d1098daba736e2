package co.obveria.showcart.account

/**
 * A requirement with its number attached: the criterion, the current value,
 * and whether it is met.
 */
data class Requirement(
    val label: String,
    /** Current value, e.g. "72 days" or "2". */
    val actual: String,
    /** The bar it is judged against, e.g. "Must be 90+". */
    val criterion: String,
    val met: Boolean,
    /** Whether this is an alternative route to qualifying. */
    val alternative: Boolean = false,
)
