/*
 * Declares a serializable singleton with no state, so it carries no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SavedRoute
