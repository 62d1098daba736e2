/*
 * Cancels one order through the API, sending the token, the order id and the reason text held in a
 * Compose state.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class CancelOrderAction(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder,
    private val reasonState: MutableState<String>
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        // The reason is read on each call, so the text typed latest is sent, unchecked.
        val reason: String = reasonState.value
        return api.cancelOrder(
            token = token,
            orderId = order.id,
            reason = reason
        )
    }
}
