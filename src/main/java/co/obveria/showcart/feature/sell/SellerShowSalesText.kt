package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import co.obveria.showcart.auction.Money
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiShow

/**
 * Sales indicator line, e.g. `0 sold · $0.00`. Sourced from the seller's show aggregates
 * ([ApiShow.soldCount] and [ApiShow.grossMinor]).
 */
@Composable
internal fun SellerShowSalesText(show: ApiShow) {
    // The gross is passed through Money for display rather than printed raw, so a show with no
    // sales still reads as an amount.
    ThemedText(
        text = "${show.soldCount} sold · ${Money(show.grossMinor).format()}",
        style = ShowCartTheme.type.caption,
        color = ShowCartTheme.color.contentSecondary,
    )
}
