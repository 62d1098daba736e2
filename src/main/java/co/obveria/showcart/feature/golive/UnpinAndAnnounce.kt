package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ShowCartApi

/** Unpins the stream's product, clears the pinned product and announces it. */
suspend fun BroadcastController.unpinAndAnnounce(
    api: ShowCartApi,
    authorization: String,
    shopId: String,
) {
    // If this throws, pinned stays set and nothing is announced.
    api.unpinProduct(authorization, shopId)
    pinned.value = null
    emit("Unpinned.")
}
