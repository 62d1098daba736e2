/*
 * Requests a label for the order by its id, then clears the busy marker and increments the refresh
 * counter.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ShowCartApi

internal suspend fun generateLabelAndClearBusy(
    client: ShowCartApi,
    auth: String,
    order: ApiOrder,
    busy: MutableState<String?>,
    refresh: MutableState<Int>,
) {
    client.generateLabel(auth, order.id)
    // Skipped if generateLabel throws, so busy keeps its value after a failure.
    busy.value = null
    refresh.value = refresh.value + 1
}
