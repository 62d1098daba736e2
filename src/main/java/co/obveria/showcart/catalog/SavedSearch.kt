package co.obveria.showcart.catalog

/** A query the user saved, with whether to [notify] about it. */
public data class SavedSearch(
    val query: String,
    val notify: Boolean = true,
    val savedAt: Long = 0,
)
