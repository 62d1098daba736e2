/*
 * Declares a serializable singleton with no fields, so decoding returns this object.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerFaqRoute
