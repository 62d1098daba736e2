/*
 * Behaves like OpenItemClick: invoking it passes the order's itemId to onOpenItem.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

class OpenItemFromOrderClick(
    private val onOpenItem: ((String) -> Unit),
    private val order: ApiOrder,
) : (() -> Unit) {
    override fun invoke() {
        onOpenItem(order.itemId)
    }
}
