/*
 * Click handler that, when invoked, passes the captured order's id to onReview.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

class ReviewClick(
    private val onReview: ((String) -> Unit),
    private val order: ApiOrder,
) : (() -> Unit) {
    override fun invoke() {
        onReview(order.id)
    }
}
