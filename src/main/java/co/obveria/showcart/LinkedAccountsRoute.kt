/*
 * Serializable singleton route with no arguments; every use is one shared instance.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object LinkedAccountsRoute
