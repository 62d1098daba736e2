/*
 * Passes the settings object unchanged to the server's saveAuctionSettings call and updates no
 * local state.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiAuctionSettings
import co.obveria.showcart.network.ShowCartApi

internal suspend fun saveAuctionSettings(
    client: ShowCartApi,
    auth: String,
    settings: ApiAuctionSettings,
) {
    client.saveAuctionSettings(auth, settings)
}
