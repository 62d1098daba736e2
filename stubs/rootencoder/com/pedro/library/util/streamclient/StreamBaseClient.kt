// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses. The connection is a real TCP connect to the rtmp URL's host and port
// (1935 when none is given): reachable → onConnectionSuccess, then the encoders' bitrate once a
// second until the ingest closes the connection; unreachable → onConnectionFailed. No RTMP
// handshake and no media are sent: there is no encoder.
package com.pedro.library.util.streamclient

import com.pedro.common.ConnectChecker
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class StreamBaseClient(private val checker: ConnectChecker) {
    private val worker = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "rtmp-client").apply { isDaemon = true }
    }
    @Volatile private var socket: Socket? = null
    @Volatile private var url: String? = null
    @Volatile private var numRetries = 0
    @Volatile private var retriesLeft = 0
    private var pending: ScheduledFuture<*>? = null
    private var tick: ScheduledFuture<*>? = null

    /** Bits per second the encoders produce; set by the camera. */
    @Volatile internal var bitrate = 0L

    /** Nothing is queued for sending without an encoder, so no frame is ever dropped. */
    val droppedVideoFrames: Long get() = 0L

    fun setReTries(reTries: Int) { numRetries = reTries; retriesLeft = reTries }

    /** The send queue is always empty without an encoder. */
    fun hasCongestion(): Boolean = false

    /** Schedules a reconnect after [delay] ms while retries are left; false when none is. */
    fun reTry(delay: Long, reason: String, backupUrl: String? = null): Boolean {
        val target = backupUrl ?: url ?: return false
        if (reason.contains("Endpoint malformed") || retriesLeft <= 0) return false
        retriesLeft--
        pending = worker.schedule({ open(target) }, delay, TimeUnit.MILLISECONDS)
        return true
    }

    internal fun connect(url: String) {
        this.url = url
        pending = worker.schedule({ open(url) }, 0, TimeUnit.MILLISECONDS)
    }

    internal fun disconnect() {
        url = null
        pending?.cancel(false); tick?.cancel(false)
        close()
        checker.onDisconnect()
    }

    private fun open(url: String) {
        close()
        checker.onConnectionStarted(url)
        val uri = runCatching { URI(url) }.getOrNull()
        val host = uri?.host
        if (uri?.scheme?.lowercase() != "rtmp" || host.isNullOrBlank()) {
            checker.onConnectionFailed("Endpoint malformed, should be: rtmp://ip:port/appname/streamname")
            return
        }
        val s = Socket()
        try {
            s.connect(InetSocketAddress(host, if (uri.port > 0) uri.port else 1935), 5_000)
        } catch (e: UnknownHostException) {
            checker.onConnectionFailed("Unable to resolve host $host"); return
        } catch (e: SocketTimeoutException) {
            checker.onConnectionFailed("Connect timed out"); return
        } catch (e: IOException) {
            checker.onConnectionFailed(e.message ?: "Connection failed"); return
        }
        if (this.url != url) { runCatching { s.close() }; return }
        socket = s
        retriesLeft = numRetries
        checker.onConnectionSuccess()
        tick = worker.scheduleAtFixedRate({ if (socket === s) checker.onNewBitrate(bitrate) }, 1, 1, TimeUnit.SECONDS)
        // The ingest closing or resetting the connection drops the stream.
        thread(isDaemon = true, name = "rtmp-reader") {
            runCatching { val input = s.getInputStream(); while (input.read() >= 0) continue }
            if (socket === s) {
                tick?.cancel(false)
                close()
                checker.onConnectionFailed("Connection closed by the server")
            }
        }
    }

    private fun close() {
        val s = socket ?: return
        socket = null
        runCatching { s.close() }
    }
}
