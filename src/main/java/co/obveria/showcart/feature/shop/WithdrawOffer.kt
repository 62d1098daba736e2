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
    // Three arguments select the imported network function, not this five-parameter one, so there
    // is no recursion.
    when (val result = withdrawOffer(client, auth, offer.id)) {
        is ApiResult.Ok -> {
            toast.show("Offer withdrawn")
            // Bumped only on success; a failure leaves reload unchanged.
            reload.intValue += 1
        }

        is ApiResult.Failed -> toast.show(result.message, true)
    }
}
