package co.obveria.showcart.catalog

/**
 * Only [kind] and [text] are required; the other fields have defaults.
 */
data class Suggestion(
    val kind: SuggestionKind,
    val text: String,
    val subtitle: String = "",
    /** Id of the suggested item, if any. */
    val id: String = "",
    /** Number of live viewers tied to the suggestion. */
    val liveViewers: Int = 0,
)
