/*
 * Declares a serializable data class carrying one showId string; its default lets it be decoded
 * without that field.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ScheduleShowRoute(val showId: String = "")
