package co.obveria.showcart.live

/** What the gate actually says. */
data class GateContent(
    val title: String,
    val body: String,
    val highlight: String = "",
    val primary: String,
    val secondary: String? = null,
    /** Small print on what happens next. */
    val fineprint: String = "",
)
