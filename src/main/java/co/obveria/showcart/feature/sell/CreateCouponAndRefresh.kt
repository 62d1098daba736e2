/*
 * Asks the server to create a coupon from the given percent and minor amount, then increments the
 * shared refresh counter.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.runtime.MutableState

import co.obveria.showcart.network.ShowCartApi

internal suspend fun createCouponAndRefresh(
    client: ShowCartApi,
    auth: String,
    percent: Int,
    amountMinor: Long,
    refresh: MutableState<Int>,
) {
    client.createCoupon(auth, percent, amountMinor)
    // Runs only if createCoupon returns without throwing, so a failed call leaves the counter
    // unchanged.
    refresh.value = refresh.value + 1
}
