/*
 * Each policy carries a short label and a sentence-long description, both worded for the user.
 */
package co.obveria.showcart.account

/** Who may start a direct message thread with you. */
enum class DirectMessagePolicy(val label: String, val description: String) {
    Everyone(
        label = "Everyone",
        description = "Anyone on ShowCart can message you.",
    ),
    FollowingBack(
        label = "People I follow back",
        description = "Only people you follow can start a conversation. " +
            "Sellers you've bought from can still reach you about an order.",
    ),
    /**
     * Only new threads are stopped; the description promises that existing threads and order
     * messages keep working.
     */
    NoOne(
        label = "No one",
        description = "Nobody can start a new conversation. " +
            "Existing threads and order messages still work.",
    ),
}
