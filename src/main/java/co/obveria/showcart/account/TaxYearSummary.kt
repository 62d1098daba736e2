package co.obveria.showcart.account

/**
 * One year of a seller's 1099-K standing – everything the seller needs to know
 * and do for that year, in one place.
 */
data class TaxYearSummary(
    val year: Int,
    val issuer: TaxFormIssuer,
    val grossCents: Long,
    /** Orders the gross covers. */
    val orders: Int,
    /** Information-reporting threshold the gross is compared against. */
    val thresholdCents: Long = 200_000L,
) {
    /** Whether the gross reaches the threshold. */
    val overThreshold: Boolean get() = grossCents >= thresholdCents

    /**
     * Picked by issuer alone; grossCents, orders and overThreshold never change the wording.
     */
    val headline: String
        get() = when (issuer) {
            TaxFormIssuer.Processor -> "Your $year 1099-K is available through Stripe"
            TaxFormIssuer.PayPal -> "Check PayPal for your $year tax documents"
            TaxFormIssuer.None -> "You won't receive a 1099-K from us for $year"
        }

    /**
     * Also keyed only on issuer; each branch names the same sender as headline.
     */
    val body: String
        get() = when (issuer) {
            TaxFormIssuer.Processor ->
                "When you set your bank account up for payouts you created a Stripe account. Stripe issues the form and emails it to you."
            TaxFormIssuer.PayPal ->
                "You cashed out through PayPal, so PayPal issues any form for $year — we won't be sending one."
            TaxFormIssuer.None ->
                "Based on your selling activity you didn't reach the threshold for a 1099-K. Your seller statements still have everything you need to file."
        }

    /** Where the form – if any – actually comes from, spelled out. */
    val steps: List<String>
        get() = when (issuer) {
            // List order is the order the steps read; Processor and PayPal each give three.
            TaxFormIssuer.Processor -> listOf(
                "Look for an email from notifications@stripe.com",
                "The subject line is \"Your 1099 tax form is ready\"",
                "Can't find it? Ask Stripe to resend the invite link",
            )
            // $year is interpolated as a plain Int, with no grouping separators.
            TaxFormIssuer.PayPal -> listOf(
                "Sign in to PayPal and open Statements and Taxes",
                "Pick $year under Tax Documents",
                "If you're eligible, PayPal also emails the form",
            )
            // Only two steps here, so callers must not assume every issuer yields three.
            TaxFormIssuer.None -> listOf(
                "Download your $year seller statement below",
                "It lists every sale, fee and payout for the year",
            )
        }
}
