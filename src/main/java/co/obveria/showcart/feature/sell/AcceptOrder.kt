/*
 * Accepts an order by calling the client's resolveReturn with the caller's token and that order's
 * id.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.resolveReturn

internal suspend fun acceptOrder(
    client: ShowCartApi,
    auth: String,
    order: ApiOrder
): ApiResult<ApiOrder> {
    // Sets approve to true with a blank note and returns the ApiResult as it comes back.
    return client.resolveReturn(
        token = auth,
        orderId = order.id,
        approve = true,
        note = ""
    )
}
