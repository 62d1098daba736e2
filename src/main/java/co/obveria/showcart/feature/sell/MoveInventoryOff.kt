/*
 * Calls moveInventory for the item's id with false; any result is discarded and no local state
 * changes.
 */
package co.obveria.showcart.feature.sell

import co.obveria.showcart.network.ApiInventoryItem
import co.obveria.showcart.network.ShowCartApi

internal suspend fun moveInventoryOff(
    auth: String,
    client: ShowCartApi,
    item: ApiInventoryItem,
) {
    client.moveInventory(auth, item.id, false)
}
