/*
 * Declares a serializable singleton; with no properties, every encoding is identical.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerApplicationRoute
