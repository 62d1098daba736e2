/*
 * Serializable route with no arguments; as a data object, its toString gives just its name.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object FollowingRoute
