/*
 * Serializable value holding one profile id string, which decodes as empty when the field is
 * absent.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ShippingProfileRoute(
    val profileId: String = "",
)
