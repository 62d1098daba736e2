/*
 * Holds five serializable integer shape sizes, each with a default value.
 */
package co.obveria.showcart.design

import kotlinx.serialization.Serializable

@Serializable
data class ShapeSet(
    val xs: Int = 4,
    val sm: Int = 6,
    val md: Int = 10,
    val lg: Int = 16,
    val pill: Int = 999,
)
