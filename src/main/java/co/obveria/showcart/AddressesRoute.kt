/*
 * A property-less serializable data object whose toString gives its own name.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object AddressesRoute
