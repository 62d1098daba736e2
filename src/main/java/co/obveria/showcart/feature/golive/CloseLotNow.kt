/*
 * Asks the API to close the lot with the given auth and id.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ShowCartApi

/**
 * Ends the current lot.
 */
suspend fun closeLotNow(client: ShowCartApi, auth: String, id: String) {
    client.closeLot(auth, id)
}
