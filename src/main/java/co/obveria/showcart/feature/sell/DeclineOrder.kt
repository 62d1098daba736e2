/*
 * Declines an order through the same resolveReturn call that acceptOrder uses, with approve set to
 * false.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.resolveReturn

internal suspend fun declineOrder(
    client: ShowCartApi,
    auth: String,
    order: ApiOrder,
    declineNote: MutableState<String>
): ApiResult<ApiOrder> {
    // The note is read from the state when this call runs, so later edits do not change the
    // request.
    return client.resolveReturn(
        token = auth,
        orderId = order.id,
        approve = false,
        note = declineNote.value
    )
}
