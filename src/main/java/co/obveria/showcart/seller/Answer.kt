package co.obveria.showcart.seller

/**
 * What the seller answered to one step.
 *
 * - [values]: chosen options, in the order chosen.
 * - [details]: free-text the seller typed, keyed by option or field.
 */
data class Answer(
    val values: List<String> = emptyList(),
    val details: Map<String, String> = emptyMap(),
) {
    /** The first chosen option, or "". */
    val value: String get() = values.firstOrNull().orEmpty()

    /**
     * This answer with [option] toggled. Exclusive steps replace the
     * selection; in a multi step, adding an option drops any exclusive
     * option already chosen.
     */
    fun toggled(option: String, exclusive: Boolean): Answer = if (exclusive) {
        // Tapping the chosen option again clears the answer, and choosing another replaces it.
        // Either way all details are dropped.
        if (option in values) Answer() else Answer(listOf(option))
    } else if (option in values) {
        // Deselecting an option also discards the text typed for it.
        copy(values = values - option, details = details - option)
    } else {
        // The new option goes last, keeping the chosen order. Exclusive options leave values, but
        // their details stay.
        copy(values = values.filterNot(Options::isExclusive) + option)
    }

    /** This answer with [text] recorded for [key]. */
    fun withDetail(key: String, text: String): Answer = copy(details = details + (key to text))

    companion object {
        fun of(value: String) = Answer(values = listOf(value))
        val AGREED = of("agreed")
    }
}
