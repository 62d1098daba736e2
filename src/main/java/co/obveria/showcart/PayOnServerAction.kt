/*
 * Passes an order, code and address to AppGraph's server payment, returning its nullable string.
 */
package co.obveria.showcart

import co.obveria.showcart.orders.Address
import co.obveria.showcart.orders.OrderId

internal class PayOnServerAction {
  suspend operator fun invoke(orderId: OrderId, code: String, address: Address): String? =
      AppGraph.payOnServer(orderId, code, address)
}
