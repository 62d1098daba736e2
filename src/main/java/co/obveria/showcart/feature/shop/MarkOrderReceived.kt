package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

internal suspend fun markOrderReceived(
    api: ShowCartApi, auth: String, order: ApiOrder,
    onChanged: () -> Unit, toast: Toast,
    orderState: MutableState<ApiOrder?>, busyState: MutableState<Boolean>,
) {
    // On success, the order returned by the server replaces the current one before onChanged runs.
    when (val r = api.markReceived(auth, order.id)) {
        is ApiResult.Ok -> { orderState.value = r.value; onChanged(); toast.show("Thanks — the seller has been told") }
        is ApiResult.Failed -> toast.show(r.message, true)
    }
    // Reset after either result, so a failure also clears the busy flag.
    busyState.value = false
}
