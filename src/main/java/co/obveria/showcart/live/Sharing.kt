package co.obveria.showcart.live

/** Texts and links used when sharing a show. */
object Sharing {

    /** The link the share sheet produces for a [showId]. */
    fun linkFor(showId: String): String =
        "https://livestore.example/s/$showId"

    /** What's on offer to the person invited, and to the person who invited them. */
    fun referralBlurb(referredCredit: String, referrerCredit: String): String =
        "New to ShowCart? They get $referredCredit to spend, and you get $referrerCredit " +
            "when they make their first purchase."

    /** A one-line account of the show for whoever it's being sent to. */
    fun previewSubtitle(sellerHandle: String): String =
        "@$sellerHandle is live now — shop it."

    /**
     * Hint for sharing to an Instagram story. The link ends up on the clipboard, and the person
     * pastes it into the story themselves.
     */
    const val INSTAGRAM_HINT =
        "We'll copy the link. Paste it into your story so people can tap through."
}
