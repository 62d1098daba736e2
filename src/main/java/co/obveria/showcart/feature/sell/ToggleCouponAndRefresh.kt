/*
 * Toggles the coupon on the server by its code, then increments the refresh counter.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ApiCoupon
import co.obveria.showcart.network.ShowCartApi

internal suspend fun toggleCouponAndRefresh(
    client: ShowCartApi,
    auth: String,
    coupon: ApiCoupon,
    refresh: MutableState<Int>,
) {
    client.toggleCoupon(auth, coupon.code)
    // Skipped if toggleCoupon throws, so the counter changes only after a successful call.
    refresh.value = refresh.value + 1
}
