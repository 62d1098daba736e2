/*
 * Each entry pairs a tab label with a test over an ApiOrder, and All matches every order.
 */
package co.obveria.showcart.feature.shop

import co.obveria.showcart.network.ApiOrder

/** Order filters, each with a display label and a predicate. */
internal enum class OrderFilter(val label: String, val test: (ApiOrder) -> Boolean) {
    All("All", { true }),
    ToPay("To pay", { it.awaitingPayment }),
    Processing("Processing", { it.paid }),
    Shipped("Shipped", { it.shipped }),
    /**
     * Delivered orders whose returnStatus is anything other than "None" match Returns instead.
     */
    Delivered("Delivered", { it.delivered && it.returnStatus == "None" }),
    Returns("Returns", { it.returnStatus != "None" }),
    Cancelled("Cancelled", { it.cancelled }),
}
