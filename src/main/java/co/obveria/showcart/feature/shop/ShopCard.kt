package co.obveria.showcart.feature.shop

/**
 * Saved payment method, shown by its label.
 */
internal data class ShopCard(val id: String, val label: String, val isDefault: Boolean = false)
