package co.obveria.showcart.account

/**
 * What the payment form holds while somebody is typing.
 */
data class CardEntry(
    /** As typed, spaces and all. */
    val number: String = "",
    val expiryMonth: Int = 0,
    val expiryYear: Int = 0,
    val cvc: String = "",
    val name: String = "",
) {
    /** The number with everything but digits removed. */
    val digits: String get() = number.filter(Char::isDigit)

    /**
     * Worked out from digits alone, so spaces typed in number don't affect it.
     */
    val brand: CardBrand get() = CardBrand.of(digits)
}
