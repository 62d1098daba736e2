package co.obveria.showcart.rtc

/**
 * A broadcaster whose outbound video can be capped to a measured uplink.
 */
interface TunableUplink {

    /**
     * The quality the media encoder is currently running at.
     */
    val activeQuality: BroadcastQuality?

    /**
     * Cap the outbound video bitrate to what the uplink can actually carry, given the measured
     * rate in [mbps].
     */
    fun applyMeasuredUplink(mbps: Double)
}
