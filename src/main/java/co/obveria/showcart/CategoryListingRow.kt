/*
 * Renders one listing as a horizontal row: a 48dp rounded thumbnail on the left, then a text
 * column with a one-line title above a caption. The whole padded row is the click target and
 * reports only the listing id to onOpenListing.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.RemoteImage
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiItemCard

// Listing row with cover, title, price and seller; tapping opens the listing.
@Composable
internal fun CategoryListingRow(listing: ApiItemCard, onOpenListing: (String) -> Unit) {
    // clickable comes before padding, so the 12dp padding sits inside the tappable area and
    // touches at the row's edges still open the listing.
    Row(
        modifier = Modifier
            .clickable { onOpenListing(listing.id) }
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RemoteImage(
            url = listing.coverUrl,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.sm)),
            fallbackSeed = listing.id.hashCode(),
        )
        // weight(1f) gives the column only the width left after the image and spacing, so long
        // text cannot push the row wider.
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(listing.title, style = ShowCartTheme.type.headline, maxLines = 1)
            ThemedText(
                text = "${Money(listing.priceMinor).format()} · ${listing.sellerName}",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary,
            )
        }
    }
}
