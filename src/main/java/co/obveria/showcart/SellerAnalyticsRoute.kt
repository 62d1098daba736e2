/*
 * Declares a serializable singleton with no fields or arguments to pass.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SellerAnalyticsRoute
