package co.obveria.showcart.orders

/**
 * The wallet/provider that does the payment.
 */
enum class PaymentKind {
    /**
     * Only Card and GooglePay complete without a redirect, and any kind added later defaults to no
     * redirect.
     */
    Card, GooglePay, PayPal, Venmo, PayLater;

    /** Whether paying with this kind needs a redirect to the provider. */
    val requiresRedirect: Boolean get() = this == PayPal || this == Venmo || this == PayLater
}
