/*
 * Wraps a user's string identifier as a distinct compile-time type.
 */
package co.obveria.showcart.auction

@JvmInline value class UserId(val value: String)
