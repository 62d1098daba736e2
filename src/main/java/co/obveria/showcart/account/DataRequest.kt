/*
 * Holds an export's request and ready times and derives its state from the time elapsed.
 */
package co.obveria.showcart.account

data class DataRequest(
    val requestedAt: Long,
    val readyAt: Long? = null,
) {
    fun state(now: Long): DataRequestState = when (readyAt) {
        // The comparison is strict, so exactly at the limit the request is not yet Expired.
        null -> if (now - requestedAt > DataExport.PREPARE_TIMEOUT_MS) DataRequestState.Expired
            else DataRequestState.Preparing
        else -> if (now - readyAt > DataExport.LINK_TTL_MS) DataRequestState.Expired
            else DataRequestState.Ready
    }
}
