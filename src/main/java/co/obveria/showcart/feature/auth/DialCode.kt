package co.obveria.showcart.feature.auth

/**
 * A phone-number country with its international dialling prefix.
 *
 * @property iso      ISO-3166 alpha-2 code ("IN").
 * @property country  Display name ("India").
 * @property code     International dialling prefix, INCLUDING the "+" ("+91").
 * @property flag     Regional-indicator emoji (🇮🇳).
 * @property sample   An example NATIONAL-number format ("98765 43210").
 */
data class DialCode(
    val iso: String,
    val country: String,
    val code: String,
    val flag: String,
    val sample: String,
)
