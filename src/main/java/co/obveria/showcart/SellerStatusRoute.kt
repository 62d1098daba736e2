/*
 * Serializable data object with no properties; only one instance exists.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerStatusRoute
