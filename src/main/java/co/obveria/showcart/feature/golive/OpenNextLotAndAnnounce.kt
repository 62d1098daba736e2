/*
 * Opens the shop's next lot and emits a message only when the server reports a lot already running
 * or the call fails.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

suspend fun BroadcastController.openNextLotAndAnnounce(
    api: ShowCartApi,
    authorization: String,
    shopId: String,
) {
    // Ok(true) stays silent, while Ok(false) means a lot was already running.
    when (val r = api.openNextLot(authorization, shopId)) {
        is ApiResult.Ok -> if (!r.value) emit("A lot is already running.")
        is ApiResult.Failed -> emit("Couldn't open the lot: ${r.message}")
    }
}
