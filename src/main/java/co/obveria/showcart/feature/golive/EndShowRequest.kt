/*
 * Sends the end-show request for the given id with the auth value.
 */
package co.obveria.showcart.feature.golive

import co.obveria.showcart.network.ShowCartApi

/**
 * Ends the show.
 */
suspend fun endShowRequest(client: ShowCartApi, auth: String, id: String) {
    client.endShow(auth, id)
}
