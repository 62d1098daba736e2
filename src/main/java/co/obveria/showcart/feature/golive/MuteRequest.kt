/*
 * Asks the API to mute a handle in a show, emitting a confirmation on success or setting the error
 * state on failure.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

suspend fun BroadcastController.muteRequest(
    client: ShowCartApi,
    auth: String,
    id: String,
    handle: String,
) {
    when (val r = client.muteInShow(auth, id, handle)) {
        is ApiResult.Ok -> emit("Muted @$handle")
        is ApiResult.Failed -> error.value = r.message
    }
}
