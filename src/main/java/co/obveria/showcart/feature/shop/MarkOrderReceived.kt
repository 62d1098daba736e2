package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOrder

internal suspend fun markOrderReceived(
    markReceived: suspend (String) -> String?, order: ApiOrder,
    onChanged: () -> Unit, toast: Toast, busyState: MutableState<Boolean>,
) {
    // On success the app's orders revision moves on, and the order page reloads the server's order.
    when (val problem = markReceived(order.id)) {
        null -> { onChanged(); toast.show("Thanks — the seller has been told") }
        else -> toast.show(problem, true)
    }
    // Reset after either result, so a failure also clears the busy flag.
    busyState.value = false
}
