/*
 * Serializable route key for notification settings, carrying no arguments at all.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object NotificationSettingsRoute
