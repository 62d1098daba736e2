package co.obveria.showcart.feature.home

import co.obveria.showcart.catalog.Show

/**
 * Maps an index of the "coming up" strip to the key of the item at that index.
 */
class ComingUpStripKeyLambda(
    private val key: (Show) -> String,
    private val items: List<Show>,
) : (Int) -> Any {
    /**
     * An index outside items fails in the list lookup before key runs.
     */
    override fun invoke(index: Int) = key(items[index])
}
