/*
 * Stateless serializable singleton; data object gives it a readable toString.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerOrdersRoute
