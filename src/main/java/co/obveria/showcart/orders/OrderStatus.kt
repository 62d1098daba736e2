/*
 * Names the five states an Order's status field can hold.
 */
package co.obveria.showcart.orders

enum class OrderStatus { PendingPayment, Paid, Shipped, Delivered, Cancelled }
