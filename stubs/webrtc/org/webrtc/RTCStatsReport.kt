// A stand-in for org.webrtc (libwebrtc), which ships native code for Android devices only and
// can't load in the JVM. No real media: only the members the app calls, keeping their state.
package org.webrtc

class RTCStatsReport(val timestampUs: Long, val statsMap: Map<String, RTCStats>)

class RTCStats(val timestampUs: Long, val type: String, val id: String, val members: Map<String, Any>)

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}
