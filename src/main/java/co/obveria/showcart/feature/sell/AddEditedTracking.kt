/*
 * Submits user-edited shipping details for one order. Each call reads the carrier and tracking
 * text from two Compose states and passes them to the API's addTracking with the stored token and
 * order id.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class AddEditedTracking(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder,
    private val carrierState: MutableState<String>,
    private val trackingState: MutableState<String>
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        // Both values are read when the action is invoked, not when it is built, so edits made
        // after construction are sent.
        val carrier: String = carrierState.value
        val tracking: String = trackingState.value
        return api.addTracking(
            token = token,
            orderId = order.id,
            carrier = carrier,
            tracking = tracking
        )
    }
}
