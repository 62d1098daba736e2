/*
 * Serializable route with no arguments, declared as one shared instance with no fields.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object HomeRoute
