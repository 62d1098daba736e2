/*
 * Serializable singleton with no properties, so its encoded form carries no data.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object AddCardRoute
