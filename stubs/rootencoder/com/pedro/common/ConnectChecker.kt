// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses. A device: no camera capture and no encoding; the connection to the
// ingest is a real TCP connect to the rtmp URL's host and port.
package com.pedro.common

/** Callbacks of a stream's connection, called on the client's worker thread. */
interface ConnectChecker {
    fun onConnectionStarted(url: String)
    fun onConnectionSuccess()
    fun onConnectionFailed(reason: String)
    fun onNewBitrate(bitrate: Long)
    fun onDisconnect()
    fun onAuthError()
    fun onAuthSuccess()
}
