package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

/**
 * Moves one of the seller's orders to [status] with the call for that step. [detail] is the reason
 * for "Cancelled" and the carrier for "Shipped"; a "Shipped" with a [tracking] number records the
 * carrier and tracking first. The ship call's answer isn't read, so the order is read back after it.
 */
internal suspend fun ShowCartApi.setOrderStatus(
    token: String,
    orderId: String,
    status: String,
    detail: String = "",
    tracking: String = "",
): ApiResult<ApiOrder> = when (status) {
    "Cancelled" -> cancelOrder(token, orderId, detail)
    "Delivered" -> markDelivered(token, orderId)
    "Shipped" -> {
        val recorded = if (tracking.isNotBlank()) addTracking(token, orderId, detail, tracking) else null
        when (val shipped = recorded as? ApiResult.Failed ?: markShipped(token, orderId)) {
            is ApiResult.Failed -> shipped
            is ApiResult.Ok -> when (val orders = sellerOrders(token)) {
                is ApiResult.Failed -> orders
                is ApiResult.Ok -> orders.value.firstOrNull { it.id == orderId }?.let { ApiResult.Ok(it) }
                    ?: ApiResult.Failed("This order is not with you any more.")
            }
        }
    }
    else -> ApiResult.Failed("An order can't be set to $status.")
}
