/*
 * Serializable route object with no arguments and no state of its own.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object HelpCentreRoute
