/*
 * A single serializable object with no properties; equality is identity-based.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object AccountHealthRoute
