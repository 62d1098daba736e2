/*
 * Declares a serializable singleton with no fields, so equality is identity.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SearchQueryRoute
