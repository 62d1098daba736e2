package co.obveria.showcart.live

/** Why a clip cannot be saved yet, with the message shown to the buyer. */
enum class ClipProblem(val message: String) {
    NameMissing("Give the clip a name"),
    /**
     * Each message states its limit, so changing a limit means changing its text.
     */
    NameTooLong("Keep the name under 60 characters"),
    TooShort("A clip has to be at least 5 seconds"),
    TooLong("A clip can be at most 60 seconds"),
}
