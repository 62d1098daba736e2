package co.obveria.showcart.account

/** Kinds of payment method. */
enum class PaymentKind { Card, PayPal, ApplePay, GooglePay, BankAccount }
