/*
 * Formats whole minor-unit amounts as currency text with grouped thousands.
 */
package co.obveria.showcart.account

/**
 * Monetary formatting of amounts held in integer minor units.
 */
object Cents {

    /** e.g. 4299 → "$42.99", -1500 → "-$15.00". */
    fun format(cents: Long, symbol: String = "$"): String {
        val negative = cents < 0
        // The sign is set aside so the division works on a non-negative value.
        val abs = if (negative) -cents else cents
        val whole = abs / 100
        val part = abs % 100
        // Reversing lets the chunks of three count from the right.
        val wholeStr = whole.toString()
            .reversed().chunked(3).joinToString(",").reversed() // 1,234,567
        val formatted = "$symbol$wholeStr.${part.toString().padStart(2, '0')}"
        return if (negative) "-$formatted" else formatted
    }
}
