package co.obveria.showcart.feature.sell

/**
 * A minor-unit amount as the editor's text fields show it: zero is empty, whole amounts drop the
 * cents ("20"), others keep two places ("20.50").
 */
internal fun moneyText(minor: Long): String = when {
    minor <= 0L -> ""
    minor % 100 == 0L -> (minor / 100).toString()
    else -> "${minor / 100}.${(minor % 100).toString().padStart(2, '0')}"
}

/**
 * Parses what a seller typed as a price into minor units: empty is 0, "20" is 2000, "20.5" is
 * 2050. Anything else (more than two decimals, a second dot, letters) is null.
 */
internal fun parseMoneyMinor(text: String): Long? {
    val t = text.trim()
    if (t.isEmpty()) return 0L
    val match = Regex("""(\d*)(?:\.(\d{0,2}))?""").matchEntire(t) ?: return null
    val (whole, cents) = match.destructured
    if (whole.isEmpty() && cents.isEmpty()) return null
    val wholeMinor = (whole.ifEmpty { "0" }.toLongOrNull() ?: return null) * 100
    return wholeMinor + cents.padEnd(2, '0').toLong()
}
