package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Navigation route to the live viewer for one show. */
@Serializable
public data class LiveRoute(val showId: String)
