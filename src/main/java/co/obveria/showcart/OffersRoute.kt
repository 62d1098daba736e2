/*
 * Serializable route key for the offers screen, carrying no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object OffersRoute
