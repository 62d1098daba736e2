/*
 * Serializable singleton with no fields; being a data object, it gets equals and a readable
 * toString.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data object ContactUsRoute
