/*
 * Models a saved card or bank account and derives its checkout label and expiry state from the
 * stored fields. expiringSoon builds on expired, so a lapsed card is never also reported as
 * expiring.
 */
package co.obveria.showcart.account

/** A card or bank account a shopper keeps on file for checkout. Cards show only brand and last four. */
@kotlinx.serialization.Serializable
data class PaymentMethod(
    val id: String,
    val kind: PaymentKind,
    val brand: CardBrand = CardBrand.Unknown,
    val last4: String = "",
    val expiryMonth: Int = 0,
    val expiryYear: Int = 0,
    val isDefault: Boolean = false,
    val label: String = "",
) {
    val display: String
        get() = when (kind) {
            PaymentKind.Card -> "${brand.label} ···· $last4"
            PaymentKind.BankAccount -> "Bank account ···· $last4"
            else -> label.ifBlank { kind.name }
        }

    /**
     * This uses a strict less-than on the month, so a card stays valid through its expiry month.
     * Non-card kinds are never expired.
     */
    fun expired(nowYear: Int, nowMonth: Int): Boolean =
        kind == PaymentKind.Card && (expiryYear < nowYear || (expiryYear == nowYear && expiryMonth < nowMonth))

    fun expiringSoon(nowYear: Int, nowMonth: Int): Boolean {
        if (kind != PaymentKind.Card || expired(nowYear, nowMonth)) return false
        // Months are counted across years. For example, expiry year Y+1 month 1, seen from year Y
        // month 12, gives 12 + (1 - 12) = 1.
        val monthsAway = (expiryYear - nowYear) * 12 + (expiryMonth - nowMonth)
        return monthsAway <= 1
    }
}
