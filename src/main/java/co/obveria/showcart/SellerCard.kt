/*
 * Draws a clickable seller row: a 40dp pill-clipped avatar beside the seller's display name and a
 * tertiary-colored caption of rating, sales and listing counts. Callers build a SellerCard from
 * the open callback and seller, then invoke it inside composition, since invoke is composable.
 */
package co.obveria.showcart

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiSellerCard

internal class SellerCard(
    private val onOpenSeller: (String) -> Unit,
    private val seller: ApiSellerCard,
) {
    @Composable
    operator fun invoke() {
        // Keyed on both inputs, so a new click action is created only when the callback or the
        // seller changes.
        val open = remember(onOpenSeller, seller) { SellerOpenAction(onOpenSeller, seller) }
        Row(Modifier.clickable(onClick = open).padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            SellerAvatar(seller.handle, Modifier.size(40.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)), seller.avatarUrl)
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                ThemedText(seller.displayName, ShowCartTheme.type.headline)
                // The star rating appears only with at least one review; e.g. reviewCount 0, sales
                // 5, itemCount 3 gives "5 sold · 3 listed".
                ThemedText(
                    "${if (seller.reviewCount > 0) "★ ${seller.rating} · " else ""}${seller.sales} sold · ${seller.itemCount} listed",
                    ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentTertiary
                )
            }
        }
    }
}
