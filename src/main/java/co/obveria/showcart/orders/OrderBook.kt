package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/** The app's order store — place an order, settle payment, read it back. */
interface OrderBook {
    /** Every order. */
    fun all(): List<Order>

    /**
     * A null result means no order has [id].
     */
    fun byId(id: OrderId): Order?

    /** Record a placed order. */
    fun place(order: Order)

    /** Move an order to [OrderStatus.Paid]. [discount] is the applied discount amount. */
    fun markPaid(id: OrderId, method: PaymentMethod, shipTo: Address, discount: Money = Money.ZERO)
}
