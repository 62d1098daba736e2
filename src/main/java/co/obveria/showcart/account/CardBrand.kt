package co.obveria.showcart.account

/**
 * Card networks, told apart by the number's leading digits. Each knows the number lengths it
 * issues and how long its security code is.
 */
enum class CardBrand(
    val label: String,
    /** Allowed number lengths, shortest first. */
    val lengths: List<Int>,
    val cvcLength: Int,
) {
    Visa("Visa", listOf(13, 16, 19), 3),
    Mastercard("Mastercard", listOf(16), 3),
    Amex("Amex", listOf(15), 4),
    Discover("Discover", listOf(16, 17, 18, 19), 3),
    /** Leading digits that match no network; held to the common 16-digit card. */
    Unknown("Card", listOf(16), 3);

    companion object {
        /** The brand for a digit string, from its prefix; [Unknown] when none matches. */
        fun of(digits: String): CardBrand {
            // A prefix shorter than a range's width parses to a smaller number and matches nothing.
            val two = digits.take(2).toIntOrNull() ?: -1
            val three = digits.take(3).toIntOrNull() ?: -1
            val four = digits.take(4).toIntOrNull() ?: -1
            return when {
                digits.startsWith("4") -> Visa
                two == 34 || two == 37 -> Amex
                two in 51..55 || four in 2221..2720 -> Mastercard
                four == 6011 || three in 644..649 || two == 65 -> Discover
                else -> Unknown
            }
        }
    }
}
