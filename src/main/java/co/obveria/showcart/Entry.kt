package co.obveria.showcart

import co.obveria.showcart.design.Glyph

/**
 * Private top-level class, visible only within this file; detail and onClick may be omitted.
 */
private data class Entry(
    val glyph: Glyph,
    val label: String,
    val detail: String = "",
    val onClick: (() -> Unit)? = null,
)
