package co.obveria.showcart

import kotlinx.serialization.Serializable

/** Type-safe route for a store, identified by its [handle]. */
@Serializable
internal data class StoreRoute(val handle: String)
