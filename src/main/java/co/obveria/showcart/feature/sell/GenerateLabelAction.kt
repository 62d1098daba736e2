/*
 * Asks the API to generate a label for one order using only the token and order id, and returns
 * the resulting order or failure.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

class GenerateLabelAction(
    private val api: ShowCartApi,
    private val token: String,
    private val order: ApiOrder
) {
    suspend operator fun invoke(): ApiResult<ApiOrder> {
        return api.generateLabel(
            token = token,
            orderId = order.id
        )
    }
}
