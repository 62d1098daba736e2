/*
 * Click handler that, when invoked, passes the captured order's itemId to onOpenItem.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

class OpenItemClick(
    private val onOpenItem: ((String) -> Unit),
    private val order: ApiOrder,
) : (() -> Unit) {
    override fun invoke() {
        onOpenItem(order.itemId)
    }
}
