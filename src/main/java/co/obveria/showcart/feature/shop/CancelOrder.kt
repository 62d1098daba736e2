/*
 * Sends a cancellation for the buyer's order and applies the result to shared state. On success it
 * stores the returned order, clears the cancelling flag, calls onChanged and shows a toast that
 * includes the refunded amount if there was a refund. On failure it only shows the error message.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.cancelMyOrder

/** Cancel the buyer's own order. */
suspend fun cancelOrder(
    client: ShowCartApi,
    auth: String,
    order: ApiOrder,
    reason: String,
    onChanged: () -> Unit,
    toast: Toast,
    orderState: MutableState<ApiOrder?>,
    cancellingState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
) {
    when (val r = client.cancelMyOrder(auth, order.id, reason)) {
        is ApiResult.Ok -> {
            orderState.value = r.value
            cancellingState.value = false
            onChanged()
            toast.show(
                if (r.value.refunded) "Cancelled — ${money(r.value.refundedMinor)} refunded"
                else "Order cancelled"
            )
        }
        is ApiResult.Failed -> toast.show(r.message, error = true)
    }
    // Busy is cleared after either outcome. The order and cancelling state stay as they were on
    // failure.
    busyState.value = false
}
