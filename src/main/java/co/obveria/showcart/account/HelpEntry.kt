package co.obveria.showcart.account

/** One question-and-answer pair. */
data class HelpEntry(val category: String, val question: String, val answer: String)
