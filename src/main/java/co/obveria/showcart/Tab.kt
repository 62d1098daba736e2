package co.obveria.showcart

import co.obveria.showcart.design.NavGlyph

/** One navigation tab: its [label], [glyph], and type-safe [route]. */
internal data class Tab(val label: String, val glyph: NavGlyph, val route: Any)
