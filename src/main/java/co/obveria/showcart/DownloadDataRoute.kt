/*
 * Serializable singleton holding no state, so every reference to it is the same instance.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object DownloadDataRoute
