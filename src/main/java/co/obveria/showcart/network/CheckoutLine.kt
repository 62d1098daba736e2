/*
 * Pairs an item id with a quantity, which defaults to one.
 */
package co.obveria.showcart.network

data class CheckoutLine(val itemId: String, val quantity: Int = 1)
