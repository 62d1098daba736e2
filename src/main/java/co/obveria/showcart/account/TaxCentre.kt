package co.obveria.showcart.account

/**
 * How an account is treated at year end.
 */
object TaxCentre {

    /** The US 1099-K threshold, in cents. */
    const val US_1099K_THRESHOLD_CENTS = 200_000L

    const val EXEMPTION_INTRO =
        "We support sales tax exemption. If you're buying to resell, send us your certificate and we'll stop adding tax to your purchases."

    const val STATEMENTS_NOTE =
        "Your monthly and annual seller statements list all income, fees and payouts. They're what your accountant actually wants, whether or not a 1099-K was issued."

    /**
     * Who is expected to send the form, following from the rail and the gross.
     */
    fun issuerFor(rail: PayoutRail?, grossCents: Long): TaxFormIssuer = when {
        // The threshold is checked before the rail, so below 200_000 cents no form is expected
        // from anyone. Exactly 200_000 cents counts as reaching it.
        grossCents < US_1099K_THRESHOLD_CENTS -> TaxFormIssuer.None
        rail == PayoutRail.PayPal -> TaxFormIssuer.PayPal
        // Any non-PayPal rail maps to Processor. A null rail gives None even above the threshold.
        rail != null -> TaxFormIssuer.Processor
        else -> TaxFormIssuer.None
    }
}
