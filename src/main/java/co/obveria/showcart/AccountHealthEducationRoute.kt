/*
 * Marker singleton serializable by kotlinx.serialization, with no state to encode.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object AccountHealthEducationRoute
