/*
 * Sends the carrier and tracking already held on the order object, with the token and order id, to
 * the API's addTracking and returns its result unchanged.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class AddOrderTracking(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        return api.addTracking(
            token = token,
            orderId = order.id,
            carrier = order.carrier,
            tracking = order.tracking
        )
    }
}
