package co.obveria.showcart

import kotlinx.serialization.Serializable

/**
 * Type-safe destination for category product browse.
 *
 * @property categoryId Id of the category to browse.
 */
@Serializable data class CategoryRoute(val categoryId: String)
