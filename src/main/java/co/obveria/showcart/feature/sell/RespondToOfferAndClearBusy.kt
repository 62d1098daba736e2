/*
 * Sends the decision and counter amount for the offer's id, then clears the busy marker and
 * increments the refresh counter.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiOffer
import co.obveria.showcart.network.ShowCartApi

internal suspend fun respondToOfferAndClearBusy(
    client: ShowCartApi,
    auth: String,
    offer: ApiOffer,
    decision: String,
    counter: Long,
    busy: MutableState<String?>,
    refresh: MutableState<Int>,
) {
    client.respondToOffer(auth, offer.id, decision, counter)
    // Both state updates happen only if respondToOffer returns without throwing; otherwise busy
    // stays set.
    busy.value = null
    refresh.value = refresh.value + 1
}
