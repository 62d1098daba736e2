package co.obveria.showcart.feature.home

import co.obveria.showcart.catalog.Show

/**
 * Maps an index of the "coming up" strip to the content type of the item at that index.
 */
class ComingUpStripContentTypeLambda(
    private val contentType: (Show) -> Any?,
    private val items: List<Show>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; contentType may return null for any show.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
