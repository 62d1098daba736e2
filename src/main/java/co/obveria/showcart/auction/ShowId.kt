package co.obveria.showcart.auction

/** Identity of a show. */
@JvmInline
value class ShowId(
    val value: String,
)
