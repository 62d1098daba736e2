/*
 * Keeps orders in a mutable list copied from the seed; reads scan it, place replaces by id, and
 * markPaid rewrites one entry in place.
 */
package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * In-memory [OrderBook]: one place that owns the list of placed orders.
 */
class InMemoryOrderBook(seed: List<Order> = emptyList()) : OrderBook {

    private val orders: MutableList<Order> = seed.toMutableList()

    /**
     * Newest first, as a sorted copy, so later changes to the book don't show in it.
     */
    override fun all(): List<Order> = orders.sortedByDescending { it.placedAt }

    override fun byId(id: OrderId): Order? = orders.firstOrNull { it.id == id }

    override fun place(order: Order) {
        // Replace by id so confirming is idempotent.
        orders.removeAll { it.id == order.id }
        orders.add(order)
    }

    /**
     * An unknown id is silently ignored; copy keeps every other field of the order.
     */
    override fun markPaid(id: OrderId, method: PaymentMethod, shipTo: Address, discount: Money) {
        val index = orders.indexOfFirst { it.id == id }
        if (index >= 0) {
            orders[index] =
                orders[index].copy(
                    status = OrderStatus.Paid,
                    shipTo = shipTo,
                    paidWith = method,
                    discount = discount,
                )
        }
    }
}
