/*
 * Invokable callback that passes the held listing's id to the given open-listing function.
 */
package co.obveria.showcart

import co.obveria.showcart.network.ApiItemCard

private class ListingOpenAction(
    private val onOpenListing: (String) -> Unit,
    private val listing: ApiItemCard,
) : () -> Unit {
    override fun invoke() {
        onOpenListing(listing.id)
    }
}
