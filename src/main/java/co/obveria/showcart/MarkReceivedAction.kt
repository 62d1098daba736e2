/*
 * Marks an order received through AppGraph, returning its nullable string result.
 */
package co.obveria.showcart

import co.obveria.showcart.orders.OrderId

internal class MarkReceivedAction {
  suspend operator fun invoke(orderId: OrderId): String? = AppGraph.markReceived(orderId)
}
