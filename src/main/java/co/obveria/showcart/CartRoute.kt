/*
 * Serializable singleton destination for the cart screen, which takes no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object CartRoute
