package co.obveria.showcart.auction

import kotlin.math.abs

/**
 * An amount of money. Internally integer [minor] units (e.g. cents): no floating point anywhere
 * near money. [format] renders the decimal only at the edge.
 *
 * Arithmetic is deliberately limited (plus, minus, scale).
 */
@JvmInline
value class Money(val minor: Long) : Comparable<Money> {
    override fun compareTo(other: Money): Int = minor.compareTo(other.minor)

    operator fun plus(other: Money): Money = Money(minor + other.minor)

    operator fun minus(other: Money): Money = Money(minor - other.minor)

    operator fun times(factor: Long): Money = Money(minor * factor)

    /** "$75.50", "$0.05", "-$1.50" in the (default) dollar/cent currency. */
    fun format(symbol: String = "$"): String {
        // The minus sign goes before the symbol, so Money(-150) gives "-$1.50".
        val negative = minor < 0
        val absolute = abs(minor)
        val whole = absolute / CENTS
        val fraction = absolute % CENTS
        return buildString {
            if (negative) append('-')
            append(symbol).append(whole).append('.')
            // Pads a one-digit fraction, so Money(5) renders "$0.05" rather than "$0.5".
            if (fraction < 10) append('0')
            append(fraction)
        }
    }

    override fun toString(): String = format()

    companion object {
        private const val CENTS = 100L

        // Converts whole dollars to minor units: dollars(75) is Money(7500).
        fun dollars(amount: Long): Money = Money(amount * CENTS)

        val ZERO = Money(0)
    }
}
