/*
 * Starts a timed giveaway through the API, then either stores the returned giveaway in the
 * controller's state and announces its prize, or emits the server's failure message.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi

suspend fun BroadcastController.startGiveawayAndAnnounce(
    api: ShowCartApi,
    authorization: String,
    shopId: String,
    prize: String,
    followersOnly: Boolean,
    durationMillis: Long,
) {
    // The flag maps to one of the two eligibility strings the API receives.
    val eligibility = if (followersOnly) "FollowersOnly" else "AnyViewer"
    when (val r = api.startGiveaway(authorization, shopId, prize, eligibility, durationMillis)) {
        is ApiResult.Ok -> { giveaway.value = r.value; emit("Giveaway open — ${r.value.prize}") }
        is ApiResult.Failed -> emit("Couldn't start it: ${r.message}")
    }
}
