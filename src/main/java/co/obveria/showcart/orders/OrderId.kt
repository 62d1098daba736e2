/*
 * Wraps an order's string identifier so it cannot mix with plain strings.
 */
package co.obveria.showcart.orders

@JvmInline value class OrderId(val value: String)
