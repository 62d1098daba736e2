package co.obveria.showcart.network

/** A shopper's cart with its totals in minor units. */
data class ApiCart(
    val lines: List<ApiCartLine>,
    val count: Int,
    val subtotalMinor: Long,
    val shippingMinor: Long,
    val totalMinor: Long,
) {
    /** Lines the shopper can actually buy (no problem flagged). */
    val buyable: List<ApiCartLine> get() = lines.filter { it.problem.isEmpty() }

    companion object {
        /**
         * A cart with no lines and every total zero, so its buyable list is empty too.
         */
        val Empty = ApiCart(emptyList(), 0, 0, 0, 0)
    }
}
