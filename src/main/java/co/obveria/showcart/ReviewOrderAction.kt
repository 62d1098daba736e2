/*
 * Submits an order's star rating and review text through AppGraph, returning its nullable string.
 */
package co.obveria.showcart

import co.obveria.showcart.orders.OrderId

internal class ReviewOrderAction {
  suspend operator fun invoke(orderId: OrderId, stars: Int, text: String): String? =
      AppGraph.reviewOrder(orderId, stars, text)
}
