package co.obveria.showcart

import co.obveria.showcart.design.Glyph

/**
 * One row of the account tab; detail and onClick may be omitted. A starred row (the sales-tax
 * exemption) carries its state as a pill.
 */
internal data class Entry(
    val glyph: Glyph,
    val label: String,
    val detail: String = "",
    val starred: Boolean = false,
    val onClick: (() -> Unit)? = null,
)
