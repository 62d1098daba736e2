package co.obveria.showcart.account

/** A contact submitted through support. */
data class SupportTicket(
    val id: String,
    val topic: SupportTopic,
    val message: String,
    val orderId: String = "",
    val createdAt: Long,
    val status: TicketStatus = TicketStatus.Submitted,
)
