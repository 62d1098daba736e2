/*
 * One quoted item: seller details, quantity, and unit, line, shipping and discount amounts in
 * minor units.
 */
package co.obveria.showcart.network

data class ApiQuoteLine(
    val itemId: String,
    val title: String,
    val coverUrl: String,
    val sellerHandle: String,
    val sellerName: String,
    val quantity: Int,
    val unitMinor: Long,
    val lineMinor: Long,
    val shippingMinor: Long,
    val discountMinor: Long
)
