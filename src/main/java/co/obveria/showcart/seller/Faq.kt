package co.obveria.showcart.seller

/** One seller question with its answer. */
data class Faq(val question: String, val answer: String)
