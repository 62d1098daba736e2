/*
 * Serializable route value that carries an item id, which may be omitted.
 */
package co.obveria.showcart

import kotlinx.serialization.Serializable

@Serializable
data class ItemEditorRoute(val itemId: String = "")
