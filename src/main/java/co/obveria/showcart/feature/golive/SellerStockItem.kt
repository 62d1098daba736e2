package co.obveria.showcart.feature.golive

/**
 * One listed item in the seller's stock; [openingMinor] is the opening
 * amount in minor units.
 */
data class SellerStockItem(
    val id: String,
    val title: String,
    val openingMinor: Long,
    val ready: Boolean,
)
