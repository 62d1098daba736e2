/*
 * Fieldless serializable data object, so exactly one instance exists and it carries no data.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object DeactivateAccountRoute
