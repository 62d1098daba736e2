package co.obveria.showcart

import co.obveria.showcart.account.Address as AccountAddress
import co.obveria.showcart.account.PaymentKind
import co.obveria.showcart.account.PaymentMethod as AccountPaymentMethod
import co.obveria.showcart.feature.shop.ShopAddress
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.orders.Address as CheckoutAddress
import co.obveria.showcart.orders.PaymentKind as CheckoutPaymentKind
import co.obveria.showcart.orders.PaymentMethod as CheckoutPaymentMethod

fun AccountPaymentMethod.toCheckoutMethod(): CheckoutPaymentMethod {
    val paymentKind = when (kind) {
        PaymentKind.Card -> CheckoutPaymentKind.Card
        PaymentKind.PayPal -> CheckoutPaymentKind.PayPal
        PaymentKind.GooglePay -> CheckoutPaymentKind.GooglePay
    }
    // Cards show the brand label with the last four digits; other kinds show their display text
    // with a blank detail.
    val name = if (kind == PaymentKind.Card) brand.label else display
    val detail = if (kind == PaymentKind.Card) "\u00b7\u00b7\u00b7\u00b7$last4" else ""
    return CheckoutPaymentMethod(id = id, kind = paymentKind, name = name, detail = detail)
}

fun AccountAddress.toCheckoutAddress(): CheckoutAddress = CheckoutAddress(
    name = name,
    line1 = line1,
    line2 = line2,
    city = city,
    region = region,
    postcode = postcode,
    country = country.label,
)

/**
 * The output only reads back correctly through decodeLines when no item id contains ',' or ':'.
 */
fun List<CheckoutLine>.encode(): String = joinToString(",") { "${it.itemId}:${it.quantity}" }

// Parses comma-separated "id:qty" pairs; a missing or invalid quantity counts as 1, blank ids are skipped.
fun decodeLines(text: String): List<CheckoutLine> = text.split(',').mapNotNull { part ->
    val id = part.substringBefore(':').trim()
    // The number is not trimmed, so "a: 2" counts as 1, as do "a:2:3" and values too large for an
    // Int.
    val qty = part.substringAfter(':', "1").toIntOrNull() ?: 1
    // A zero or negative quantity becomes 1, so "a:0" decodes to quantity 1.
    if (id.isEmpty()) null else CheckoutLine(id, qty.coerceAtLeast(1))
}

fun AccountAddress.toShopAddress(): ShopAddress = ShopAddress(
    id = id,
    name = name,
    line1 = line1,
    line2 = line2,
    city = city,
    region = region,
    postcode = postcode,
    country = country.label,
    phone = phone,
    isDefault = isDefault,
)
