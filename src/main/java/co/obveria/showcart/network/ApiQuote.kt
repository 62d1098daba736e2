/*
 * Holds a priced quote: its lines, Long minor-unit amounts, coupon text and problem messages.
 */
package co.obveria.showcart.network

data class ApiQuote(
    val lines: List<ApiQuoteLine>,
    val subtotalMinor: Long,
    val shippingMinor: Long,
    val discountMinor: Long,
    val totalMinor: Long,
    val couponLabel: String,
    val couponProblem: String,
    val problems: List<String>
)
