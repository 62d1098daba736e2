package co.obveria.showcart.catalog

import co.obveria.showcart.auction.ShowId

/**
 * Read interface over the show catalog.
 */
interface ShowFeed {
    /** Currently-live shows, optionally narrowed to [category]. */
    fun live(category: Category = Categories.All): List<Show>

    /** Upcoming (not yet live) shows. */
    fun upcoming(): List<Show>

    /**
     * Nullable result: callers must handle an id with no matching show.
     */
    fun byId(id: ShowId): Show?
}
