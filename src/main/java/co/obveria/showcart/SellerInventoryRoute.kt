/*
 * Declares a serializable singleton without properties; all encodings decode to it.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerInventoryRoute
