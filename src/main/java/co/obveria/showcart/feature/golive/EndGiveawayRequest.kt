/*
 * Ends a giveaway through the API, then stores the result or reports a failure message.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

suspend fun BroadcastController.endGiveawayRequest(client: ShowCartApi, auth: String, id: String) {
    when (val r = client.endGiveaway(auth, id)) {
        is ApiResult.Ok -> {
            giveaway.value = r.value
            // A blank winner handle reads as no entries, so the message never shows a bare @.
            emit(if (r.value.winner.isNotBlank()) "Winner: @${r.value.winner}" else "No entries.")
        }
        is ApiResult.Failed -> emit(r.message)
    }
}
