package co.obveria.showcart.seller

/** A lesson within a chapter, with an optional tip. */
data class Lesson(
    val id: String,
    val chapter: Chapter,
    val title: String,
    val body: String,
    /** Optional tip; [hasTip] is true when this is non-blank. */
    val tipTitle: String = "",
    val tipBody: String = "",
) {
    /**
     * A tip with a body but a blank title doesn't count.
     */
    val hasTip get() = tipTitle.isNotBlank()
}
