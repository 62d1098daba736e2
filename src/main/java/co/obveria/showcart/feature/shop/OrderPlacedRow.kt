package co.obveria.showcart.feature.shop

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import co.obveria.showcart.network.ApiOrder

// Summary row of a placed order.
internal class OrderPlacedRow(
    private val order: ApiOrder,
) {
    @Composable
    operator fun invoke() {
            // With quantity 3 the subtitle reads "Order <id> · <total> · 3 items". A quantity of 1
            // or less drops the item count. The seed comes from the id's hashCode, so the same
            // order id always yields the same placeholder.
            ItemRow(imageUrl = order.imageUrl, title = order.lotTitle, subtitle = "Order " + order.id + " · " + money(order.totalMinor) + (if (order.quantity > 1) (" · " + order.quantity) + " items" else ""), seed = order.id.hashCode(), size = 52) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
            }
    }
}
