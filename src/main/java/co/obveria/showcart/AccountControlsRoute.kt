/*
 * A serializable singleton with no properties, so every reference is the same value.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object AccountControlsRoute
