/*
 * Result tab choices, each holding only the label shown for it.
 */
package co.obveria.showcart.feature.shop

internal enum class ResultTab(val label: String) { Items("Items"), Sellers("Sellers"), Shows("Shows") }
