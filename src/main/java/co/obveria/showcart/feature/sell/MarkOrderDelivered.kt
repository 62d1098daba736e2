/*
 * Marks one order as delivered through the API using the stored token and order id; the call
 * suspends and its ApiResult is returned unchanged.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class MarkOrderDelivered(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        return api.markDelivered(
            token = token,
            orderId = order.id
        )
    }
}
