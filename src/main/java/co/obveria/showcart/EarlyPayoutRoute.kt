/*
 * Fieldless serializable data object whose one instance compares equal only to itself.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object EarlyPayoutRoute
