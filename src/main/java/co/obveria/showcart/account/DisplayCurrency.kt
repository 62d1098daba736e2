/*
 * Each currency carries its ISO 4217 code, a symbol and a name; Usd, Cad and Aud share "$", so
 * only the code or label tells them apart.
 */
package co.obveria.showcart.account

enum class DisplayCurrency(val code: String, val symbol: String, val label: String) {
    Usd("USD", "$", "US dollar"),
    Gbp("GBP", "£", "British pound"),
    Eur("EUR", "€", "Euro"),
    Cad("CAD", "$", "Canadian dollar"),
    Aud("AUD", "$", "Australian dollar"),
    Inr("INR", "₹", "Indian rupee"),
    Jpy("JPY", "¥", "Japanese yen"),
}
