/*
 * Click handler that, when invoked, passes the captured order's id to onPay.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

class PayClick(
    private val onPay: ((String) -> Unit),
    private val order: ApiOrder,
) : (() -> Unit) {
    override fun invoke() {
        onPay(order.id)
    }
}
