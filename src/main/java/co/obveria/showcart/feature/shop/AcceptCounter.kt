package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableIntState
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.answerCounter

internal suspend fun acceptCounter(
    client: ShowCartApi,
    auth: String,
    offer: ApiOffer,
    accept: Boolean,
    toast: Toast,
    onOpenOrder: (String) -> Unit,
    reload: MutableIntState,
) {
    when (val result = client.answerCounter(auth, offer.id, accept)) {
        is ApiResult.Ok -> {
            // A blank orderId means no order was created, so only a toast is shown.
            if (accept && result.value.orderId.isNotBlank()) {
                // An accepted counter that created an order opens that order for payment.
                toast.show("Accepted — pay to have it shipped")
                onOpenOrder(result.value.orderId)
            } else {
                toast.show(if (accept) "Accepted" else "Counter declined")
            }
            // Bumped only on success; a failure leaves reload unchanged.
            reload.intValue += 1
        }

        is ApiResult.Failed -> toast.show(result.message, true)
    }
}
