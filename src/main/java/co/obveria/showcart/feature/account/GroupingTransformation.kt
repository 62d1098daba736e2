package co.obveria.showcart.feature.account

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Visually groups a raw field into fixed-size chunks ("4242 4242 …", "12/28",
 * etc.) by inserting a [separator] between groups — a pure display
 * transformation. The underlying field value is never changed.
 */
class GroupingTransformation(
    private val groups: List<Int>,
    private val separator: Char = ' ',
) : VisualTransformation {

    /**
     * Example: groups [4, 4, 4, 4] fold to [0, 4, 8, 12, 16], leaving breaks [4, 8, 12]; expiry
     * [2, 2] leaves [2].
     */
    private val breaks = groups.runningFold(0) { acc, next -> acc + next }
        .drop(1).dropLast(1) // the cumulative boundary after each group except the trailing one

    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val n = raw.length
        // With "1234" and breaks [4, 8, 12] no break is active, so no separator trails the last
        // typed digit.
        val active = breaks.filter { it < n } // only break where there is still input after it
        val out = buildString(n + active.size) {
            raw.forEachIndexed { i, c ->
                if (i in active) append(separator)
                append(c)
            }
        }
        val mapping = object : OffsetMapping {
            // The clamped offset plus the separators that land before it.
            override fun originalToTransformed(offset: Int): Int {
                val clamped = offset.coerceIn(0, n)
                // Example: "12345" with break 4 maps offset 4 to 4, so the cursor lands before the
                // separator.
                return clamped + active.count { it < clamped }
            }
            // The largest original offset whose transformed position is still <= offset.
            override fun transformedToOriginal(offset: Int): Int {
                var best = 0
                // Stopping at the first overshoot is valid because the forward mapping only grows
                // with the offset; the result always stays within 0..n.
                for (o in 0..n) {
                    if (originalToTransformed(o) <= offset) best = o else break
                }
                return best
            }
        }
        return TransformedText(AnnotatedString(out), mapping)
    }

    companion object {
        /** Card-number grouping: 4-6-5 for Amex, otherwise groups of four
         *  covering [maxLength] digits ("1234 5678 ..."). */
        fun forCard(isAmex: Boolean, maxLength: Int): GroupingTransformation =
            if (isAmex) GroupingTransformation(listOf(4, 6, 5), ' ')
            else GroupingTransformation(List(((maxLength + 3) / 4)) { 4 }, ' ')

        /** MM/YY — a "/" after the second digit. */
        val expiry = GroupingTransformation(listOf(2, 2), '/')
    }
}
