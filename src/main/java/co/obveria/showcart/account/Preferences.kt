package co.obveria.showcart.account

/**
 * Viewer preferences the app actually reads.
 */
data class Preferences(
    val appearance: Appearance = Appearance.System,
    val language: AppLanguage = AppLanguage.English,
    val currency: DisplayCurrency = DisplayCurrency.Usd,
    val videoQuality: VideoQuality = VideoQuality.Auto,
    val autoplayShows: Boolean = true,
    val hapticFeedback: Boolean = true,
    val captions: Boolean = false,
    val reduceMotion: Boolean = false,
    val dataSaver: Boolean = false,
) {
    /**
     * Whether shows play automatically.
     *
     * Autoplay is off under `Saver` quality, whatever the toggle says, so the
     * two settings never contradict each other.
     */
    val effectiveAutoplay: Boolean get() = autoplayShows && videoQuality != VideoQuality.Saver

    /** What the Autoplay row should say. */
    val autoplayNote: String get() =
        if (videoQuality == VideoQuality.Saver) "Off while data saver is on"
        else if (autoplayShows) "Shows start playing as you scroll" else "Tap a show to start it"

    /**
     * Where the chosen currency is obeyed: prices are shown in it, while the
     * charge stays in the seller's own currency.
     */
    val currencyNote: String get() =
        "Prices are shown in ${currency.label.lowercase()}. You're charged in the " +
            "seller's own currency, so your statement may differ slightly."
}
