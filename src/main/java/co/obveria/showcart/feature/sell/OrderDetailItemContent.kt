/*
 * Shows one order as a row of thumbnail, text column and status tag, with a link to message the
 * buyer below it. Content must be called from composable code, and the link passes the buyer
 * handle to the callback.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiOrder

internal class OrderDetailItemContent(
    private val order: ApiOrder,
    private val onMessageBuyer: (String) -> Unit,
)
{
    @Composable
    fun Content() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // A blank imageUrl becomes null, and the hash of the order id goes in as the second
            // argument.
            Thumb(order.imageUrl.takeIf { it.isNotBlank() }, order.id.hashCode())

            // The weight lets the column fill the width that the thumbnail and tag leave free.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Quantity 3 with the title Lamp gives "3 × Lamp"; a quantity of 1 or less shows
                // only the title.
                ThemedText(
                    text = "${if (order.quantity > 1) "${order.quantity} × " else ""}${order.lotTitle}",
                    style = ShowCartTheme.type.title,
                    maxLines = 3,
                )
                ThemedText(
                    // Falls back to the handle when the buyer has no display name
                    text = "Bought by ${order.buyerName.ifBlank { "@${order.buyerHandle}" }} · ${whenText(order.placedAt)}",
                    style = ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }

            StatusTag(order.status)
        }

        // This link sits after the Row, and the callback gets the handle without the @ prefix.
        LinkText("Message @${order.buyerHandle}", onClick = { onMessageBuyer(order.buyerHandle) })
    }
}
