/*
 * Lists the stages a ticket can be in, each with a display label.
 */
package co.obveria.showcart.account

enum class TicketStatus(val label: String) {
    Submitted("Submitted"),
    InProgress("In progress"),
    Closed("Closed"),
}
