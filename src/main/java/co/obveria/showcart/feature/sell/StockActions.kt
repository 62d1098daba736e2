package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiInventoryItem

/** Everything a stock line can be asked to do. */
class StockActions(
    val onEdit: (ApiInventoryItem) -> Unit,
    val onUp: (ApiInventoryItem) -> Unit,
    val onDown: (ApiInventoryItem) -> Unit,
    val onDuplicate: (ApiInventoryItem) -> Unit,
    val onRelist: (ApiInventoryItem) -> Unit,
    val onRemove: (ApiInventoryItem) -> Unit,
)
