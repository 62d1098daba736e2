/*
 * Serializable singleton route with no arguments, so every reference is the same value.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable data object EditProfileRoute
