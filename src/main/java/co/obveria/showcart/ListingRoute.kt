/*
 * Serializable route value that carries a required listing id with no default.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ListingRoute(val listingId: String)
