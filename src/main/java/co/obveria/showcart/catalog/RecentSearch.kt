package co.obveria.showcart.catalog

/** A search the user recently ran, with the time [at] it was run. */
public data class RecentSearch(
    val query: String,
    val at: Long = 0,
)
