/*
 * Fetches a coupon quote for a checkout subtotal, scoped to the order's seller when the order is
 * found, and keeps only positive discounts.
 */
package co.obveria.showcart

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.orders.OrderId

internal class CouponQuoteAction(private val route: CheckoutRoute) {
  suspend operator fun invoke(code: String, subtotal: Long): Pair<Long, String>? {
    val api = AppGraph.api
    val sellerHandle = api?.let { AppGraph.orders.byId(OrderId(route.orderId))?.sellerHandle }
    // A missing API client or a non-Ok result yields null.
    val r = api?.couponQuote(code, subtotal, sellerHandle) as? ApiResult.Ok
    // Only a quote with a positive discount counts.
    return r?.value?.takeIf { it.first > 0L }
  }
}
