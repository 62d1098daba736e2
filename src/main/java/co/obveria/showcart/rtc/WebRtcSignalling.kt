package co.obveria.showcart.rtc

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The WHEP signalling exchange.
 *
 * The whole handshake is a single HTTP POST: the local SDP offer goes up, the
 * remote SDP answer comes back, and the answer's `Location` header names a URL
 * that identifies the viewer's session for later teardown.
 */
object WebRtcSignalling {

    /**
     * Result of a successful exchange.
     *
     * @param answer The remote peer's SDP, ready to hand to `setRemoteDescription`.
     * @param url    Absolute URL of the resource that represents the session, if
     *               the server returned a `Location` header. DELETEing it ends
     *               the viewer's session.
     */
    class Session(val answer: String, val url: String?)

    /**
     * Posts the offer and returns the answer.
     *
     * Blocking — call from a worker thread. Throws [IOException] on transport
     * failures and non-2xx responses.
     */
    fun exchange(url: String, offer: String): Session {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 8_000
            readTimeout = 15_000
            doOutput = true
            setRequestProperty("Content-Type", "application/sdp")
            setRequestProperty("User-Agent", "ShowCart/1.0")
        }
        try {
            // The body must be fully written and the stream closed before responseCode is read,
            // because HttpURLConnection accepts no output once the response is requested.
            connection.outputStream.use { it.write(offer.toByteArray(Charsets.UTF_8)) }

            // Reading responseCode sends the request and blocks until the status line arrives,
            // within the 15 second read timeout.
            val status = connection.responseCode
            if (status !in 200..299) {
                // A failure while reading the error body must not hide the status. The detail is
                // trimmed and capped at 120 characters.
                val detail = runCatching {
                    connection.errorStream?.bufferedReader()?.readText()
                }.getOrNull()?.trim().orEmpty().take(120)
                // A 404 is reported as the show not being on air. Any other status carries its
                // code plus any detail.
                throw IOException(
                    if (status == HttpURLConnection.HTTP_NOT_FOUND) "The show isn't on air yet"
                    else "The video server said $status" + if (detail.isNotEmpty()) ": $detail" else "",
                )
            }

            val answer = connection.inputStream.bufferedReader().readText()
            // The header may be relative; resolve it against the request URL.
            val sessionUrl = connection.getHeaderField("Location")
                ?.let { URL(URL(url), it).toString() }
            return Session(answer, sessionUrl)
        } finally {
            // This runs on both the return and the throw paths.
            connection.disconnect()
        }
    }

    /**
     * Tears down the viewer's session on the server.
     *
     * Best-effort: any failure is ignored.
     */
    fun hangUp(sessionUrl: String) {
        runCatching {
            val connection = URL(sessionUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "DELETE"
            connection.connectTimeout = 3_000
            connection.readTimeout = 3_000
            try {
                // Reading responseCode is what sends the DELETE. Its value is not used.
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        }
    }
}
