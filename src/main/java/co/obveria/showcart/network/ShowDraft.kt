/*
 * Show fields sent by scheduleShow and updateShow.
 */
package co.obveria.showcart.network

data class ShowDraft(
    val title: String,
    val categoryId: String,
    val description: String = "",
    val coverUrl: String = "",
    val scheduledAt: Long = 0,
)
