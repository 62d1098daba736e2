/*
 * Pins a priced product through the API; on success the server's returned product replaces the
 * controller's pinned state before its title is emitted.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

/**
 * Pins a product to the stream, then announces it.
 */
suspend fun BroadcastController.pinAndAnnounce(
    api: ShowCartApi,
    authorization: String,
    shopId: String,
    productId: String,
    priceMinor: Long,
) {
    // On failure, pinned keeps its previous value and only the server's message is emitted.
    when (val r = api.pinProduct(authorization, shopId, productId, priceMinor)) {
        is ApiResult.Ok -> { pinned.value = r.value; emit("Pinned ${r.value.title}") }
        is ApiResult.Failed -> emit("Couldn't pin: ${r.message}")
    }
}
