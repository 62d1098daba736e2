/*
 * Serializable route key for the muted words screen, carrying no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object MutedWordsRoute
