/*
 * Click handler that, when invoked, passes the captured order's id to onOpenOrder.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

class OpenOrderClick(
    private val onOpenOrder: ((String) -> Unit),
    private val order: ApiOrder,
) : (() -> Unit) {
    override fun invoke() {
        onOpenOrder(order.id)
    }
}
