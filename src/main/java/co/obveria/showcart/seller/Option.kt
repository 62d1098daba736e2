package co.obveria.showcart.seller

/**
 * One selectable choice for a step; equal fields make equal options.
 */
data class Option(
    val label: String,
    /** Optional supporting copy for the label. */
    val description: String = "",
    /**
     * Label of a per-option follow-up input — e.g. `eBay store URL` or
     * `Instagram username`. Empty = no detail field.
     */
    val detail: String = "",
)
