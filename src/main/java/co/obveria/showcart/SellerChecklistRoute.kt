/*
 * Declares a field-less serializable singleton, so it takes no parameters.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerChecklistRoute
