package co.obveria.showcart.account

/** Who – if anyone – sends this user a 1099-K. */
enum class TaxFormIssuer(val label: String) {
    /** Bank payouts go through Stripe, which issues the form. */
    Processor("Stripe"),

    /** Money cashed out through PayPal – which issues its own form. */
    PayPal("PayPal"),

    /** Nothing issued for the year. */
    None("No form"),
}
