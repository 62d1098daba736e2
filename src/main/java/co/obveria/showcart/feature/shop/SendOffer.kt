package co.obveria.showcart.feature.shop

import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiItemCard
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

/**
 * Sends the offer; on success calls [onSent], otherwise stores the message in
 * [problem]. Clears [sending] either way.
 */
internal suspend fun sendOffer(
    client: ShowCartApi,
    auth: String,
    item: ApiItemCard,
    minor: Long,
    onSent: () -> Unit,
    problem: MutableState<String?>,
    sending: MutableState<Boolean>,
) {
    when (val result = client.makeOffer(auth, item.id, minor)) {
        is ApiResult.Ok -> onSent()
        is ApiResult.Failed -> problem.value = result.message
    }
    // Reached after either outcome; if makeOffer throws, sending stays true.
    sending.value = false
}
