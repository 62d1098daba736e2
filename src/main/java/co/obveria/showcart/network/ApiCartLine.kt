/*
 * Holds one cart entry: an item card, its quantity and a problem text.
 */
package co.obveria.showcart.network

/**
 * ApiCart.buyable keeps only lines whose problem is empty.
 */
data class ApiCartLine(
    val item: ApiItemCard,
    val quantity: Int,
    /** Empty when purchasable. */
    val problem: String,
)
