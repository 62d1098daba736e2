/*
 * Serializable singleton destination for changing password, which takes no arguments.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object ChangePasswordRoute
