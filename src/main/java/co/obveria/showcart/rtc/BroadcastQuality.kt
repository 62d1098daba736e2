package co.obveria.showcart.rtc

/**
 * Target broadcast profiles, ordered worst → best. Each one caps the
 * *published* encode (resolution / fps / video bitrate).
 */
enum class BroadcastQuality(
    val width: Int,
    val height: Int,
    val fps: Int,
    val videoBitrate: Int,
    /** Human-readable name of the profile. */
    val label: String,
) {
    /**
     * Entries must stay ordered worst to best, because bestFor takes the last one that fits.
     */
    Sd480(480, 854, 24, 921_600, "480p"),
    Sd540(540, 960, 30, 1_536_000, "540p"),
    Hd720(720, 1280, 30, 3_072_000, "720p HD"),
    FullHd1080(1080, 1920, 30, 4_608_000, "1080p Full HD");

    /**
     * Bitrate in Mbps, e.g. 3_072_000 gives 3.072, so bestFor needs an uplink of at least 4.9152
     * to pick Hd720.
     */
    val megabits: Double get() = videoBitrate / 1_000_000.0

    companion object {
        /** Default profile. */
        val default: BroadcastQuality = Hd720

        /**
         * Best profile an uplink of [uplinkMbps] can sustain, keeping ~1.6×
         * headroom; falls back to [Sd480].
         */
        fun bestFor(uplinkMbps: Double): BroadcastQuality =
            entries.lastOrNull { uplinkMbps >= it.megabits * 1.6 }
                ?: Sd480
    }
}
