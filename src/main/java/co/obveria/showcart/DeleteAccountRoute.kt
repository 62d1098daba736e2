/*
 * Serializable data object with no properties; its single instance serializes without any field
 * values.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object DeleteAccountRoute
