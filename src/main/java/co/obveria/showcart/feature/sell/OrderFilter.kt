/*
 * Defines the order-list tabs, each pairing a label with a predicate on an order's exact,
 * case-sensitive status strings.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder

/**
 * Which slice of the order list is showing.
 */
internal enum class OrderFilter(val label: String, val matches: (ApiOrder) -> Boolean) {
    All("All", { true }),
    ToShip("To ship", { it.status == "Paid" }),
    /**
     * Any returnStatus other than exactly None matches, including blank.
     */
    Returns("Returns", { it.returnStatus != "None" }),
    Unpaid("Unpaid", { it.status == "AwaitingPayment" }),
    Shipped("Shipped", { it.status == "Shipped" }),
    Done("Done", { it.status == "Delivered" || it.status == "Cancelled" }),
}
