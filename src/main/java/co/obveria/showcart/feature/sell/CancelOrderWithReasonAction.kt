/*
 * Cancels one order through the API's cancelOrder, passing the reason from a Compose state and
 * returning the API result unchanged.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class CancelOrderWithReasonAction(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder,
    private val reasonState: MutableState<String>
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        return api.cancelOrder(
            token = token,
            orderId = order.id,
            reason = reasonState.value
        )
    }
}
