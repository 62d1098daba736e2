/*
 * Serializable route that carries one address id, which is empty when none is given.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data class EditAddressRoute(val addressId: String = "")
