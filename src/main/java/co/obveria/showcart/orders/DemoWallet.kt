package co.obveria.showcart.orders

import co.obveria.showcart.auction.Money

/**
 * Saved payment methods and delivery addresses for the demo.
 */
object DemoWallet {

    /**
     * The first entry is the card DemoAccount treats as the user's card.
     */
    val methods: List<PaymentMethod> = listOf(
        PaymentMethod("pm_visa", PaymentKind.Card, "Visa", "····6411"),
        PaymentMethod("pm_mc", PaymentKind.Card, "Mastercard", "····2098"),
        PaymentMethod("pm_gpay", PaymentKind.GooglePay, "Google Pay", "Visa ····6411"),
        PaymentMethod("pm_paypal", PaymentKind.PayPal, "PayPal", "buyer@mail.example"),
        PaymentMethod("pm_venmo", PaymentKind.Venmo, "Venmo", "@demo-buyer"),
        PaymentMethod("pm_bnpl", PaymentKind.PayLater, "Pay in 4", "0% interest", Money.dollars(35)),
    )

    /**
     * The first entry is the address DemoAccount treats as the user's address.
     */
    val addresses: List<Address> = listOf(
        Address("Alex Doe", "1 Sample Street", city = "Leeds", region = "West Yorkshire", postcode = "LS0 0AA", country = "United Kingdom"),
        Address("Alex Doe", "Demo Studio", "Suite 100", "Manchester", "Greater Manchester", "M0 0AA", "United Kingdom"),
    )

    /** Methods the buyer could actually pay this order with right now. */
    fun methodsFor(total: Money): List<PaymentMethod> =
        methods.filter { it.availableFor(total) }

    /**
     * Pay-in-4 schedule. The first instalment absorbs the cent remainder so the
     * sum of instalments is exactly [total] and nothing is lost to rounding.
     */
    fun instalments(total: Money, count: Int = 4): Pair<Money, Money> {
        // Integer division truncates: 1001 cents over 4 gives base 250 and first 251, and 251 + 3
        // × 250 = 1001. A count of zero divides by zero.
        val base = Money(total.minor / count)
        val first = base + Money(total.minor - count * base.minor)
        return first to base
    }
}
