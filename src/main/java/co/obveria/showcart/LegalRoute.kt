/*
 * Serializable route value that carries a required document string with no default.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class LegalRoute(val document: String)
