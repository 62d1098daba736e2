/*
 * Immutable catalog category value; viewers and motif default to zero when callers omit them.
 */
package co.obveria.showcart.catalog

data class Category(
    val id: String,
    val label: String,
    val group: String,
    val hue: Float,
    val viewers: Int = 0,
    val motif: Int = 0,
)
