/*
 * Declares a field-less serializable singleton that always decodes to this instance.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object SearchRoute
