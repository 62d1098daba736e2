package co.obveria.showcart.feature.home

import co.obveria.showcart.catalog.Show

/**
 * Click handler for a card in the "coming up" strip: opens the captured [show] through [onOpen].
 */
internal class ComingUpShowClick(
    private val onOpen: (Show) -> Unit,
    private val show: Show,
) : () -> Unit {
    /**
     * The show captured at construction is passed on every click.
     */
    override fun invoke() = onOpen(show)
}
