/*
 * Marks the order shipped on the server by its id, then clears the busy marker and increments the
 * refresh counter.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ShowCartApi

internal suspend fun markShippedAndClearBusy(
    client: ShowCartApi,
    auth: String,
    order: ApiOrder,
    busy: MutableState<String?>,
    refresh: MutableState<Int>,
) {
    client.markShipped(auth, order.id)
    // Reached only after markShipped returns normally, so an exception leaves busy set.
    busy.value = null
    refresh.value = refresh.value + 1
}
