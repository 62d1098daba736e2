package co.obveria.showcart.account

/** The input a problem is about, for putting a message next to the field it concerns. */
enum class CardField { Number, Expiry, Cvc, Name }
