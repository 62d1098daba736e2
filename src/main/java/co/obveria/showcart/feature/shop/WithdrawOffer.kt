package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableIntState
import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.withdrawOffer

internal suspend fun withdrawOffer(
    client: ShowCartApi,
    auth: String,
    offer: ApiOffer,
    toast: Toast,
    reload: MutableIntState,
) {
    // The receiver selects the imported network extension, not this five-parameter function, so
    // there is no recursion.
    when (val result = client.withdrawOffer(auth, offer.id)) {
        is ApiResult.Ok -> {
            toast.show("Offer withdrawn")
            // Bumped only on success; a failure leaves reload unchanged.
            reload.intValue += 1
        }

        is ApiResult.Failed -> toast.show(result.message, true)
    }
}
