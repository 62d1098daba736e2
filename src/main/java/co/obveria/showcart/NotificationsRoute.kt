/*
 * Serializable route key for the notifications screen, carrying no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object NotificationsRoute
