/*
 * Serializable route that carries one show id string, which is empty unless a value is supplied.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data class GoLiveRoute(val showId: String = "")
