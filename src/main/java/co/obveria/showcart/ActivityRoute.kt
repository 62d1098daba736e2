/*
 * Stateless serializable data object, so there is one shared instance with no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object ActivityRoute
