/*
 * Pairs an optional heading, which may be null, with a list of shows.
 */
package co.obveria.showcart.feature.home

import co.obveria.showcart.catalog.Show

internal data class FeedSection(val heading: String?, val shows: List<Show>)
