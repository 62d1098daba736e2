/*
 * Shows one order as an item row with its image, lot title, and a subtitle giving the purchase
 * date and seller, followed by a trailing arrow.
 */
package co.obveria.showcart.feature.shop

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import co.obveria.showcart.network.ApiOrder

class OrderItemRow(private val order: ApiOrder) {
    @Composable
    operator fun invoke() {
        // The seed is the order id's hashCode, so a given order always gets the same seed.
        ItemRow(
            imageUrl = order.imageUrl,
            title = order.lotTitle,
            subtitle = "Bought ${dateText(order.placedAt)} from ${order.sellerName}",
            seed = order.id.hashCode(),
        ) {
            // The arrow is decorative, so its contentDescription is null.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}
