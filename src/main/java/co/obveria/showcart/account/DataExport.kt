package co.obveria.showcart.account

/**
 * Asking for a copy of your data takes a while, and asking twice only restarts the work.
 */
object DataExport {

    /**
     * What the export file contains.
     */
    val includes = listOf(
        "Your profile, handle and account settings",
        "Every order you've placed or fulfilled, with addresses",
        "Direct messages and show chat you've sent",
        "Payout and fee history",
    )

    /**
     * "48 hours" and "seven days" are written out by hand. They match PREPARE_TIMEOUT_MS
     * (172,800,000 ms) and LINK_TTL_MS (604,800,000 ms), so change the text with the constants.
     */
    const val NOTICE =
        "We'll email you when it's ready — usually within 48 hours. The download link works for " +
            "seven days and then stops, because the file has your addresses and messages in it."

    /**
     * How long an export may stay preparing before it counts as expired.
     */
    const val PREPARE_TIMEOUT_MS = 172_800_000L

    /** How long an archive stays downloadable once it is ready. */
    const val LINK_TTL_MS = 604_800_000L

    /** Why a new export cannot be requested now, or null when it can. */
    fun blockedFromRequesting(request: DataRequest?, now: Long): String? = when (request?.state(now)) {
        // No request, or an Expired one, falls to else and may be requested.
        DataRequestState.Preparing -> "We're already preparing your data. Asking again would only restart it."
        DataRequestState.Ready -> "Your last export is still available to download."
        else -> null
    }
}
