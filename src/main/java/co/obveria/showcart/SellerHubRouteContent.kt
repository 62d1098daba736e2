/*
 * Shows the seller hub, always opened on its analytics section. The hub is fed from AppGraph
 * values read on each composition, and its callbacks push seller routes on the held controller.
 * The displayed name prefers the API account's name over the stored one.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.sell.SellerHubScreen
import co.obveria.showcart.feature.sell.SellerHubSection

internal class SellerHubRouteContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
    val api = AppGraph.api
    val authToken = AppGraph.authToken
    // If apiAccount is null, or it gives a null name, AppGraph.displayName is shown instead.
    val displayName = AppGraph.apiAccount?.displayName ?: AppGraph.displayName
    val sellerRevision = AppGraph.sellerRevision
    // In onEditItem, a null itemId reaches ItemEditorRoute as an empty string through orEmpty(),
    // so the route never receives null.
    SellerHubScreen(
        api = api,
        authToken = authToken,
        displayName = displayName,
        onGoLive = remember(nav) { { nav.navigate(GoLiveRoute()) } },
        section = SellerHubSection.Analytics,
        onEditItem = remember(nav) { { itemId -> nav.navigate(ItemEditorRoute(itemId.orEmpty())) } },
        onSellerShows = remember(nav) { { nav.navigate(SellerShowsRoute) } },
        onOrderClick = remember(nav) { { order -> nav.navigate(SellerOrderRoute(order.id)) } },
        onEditProfile = remember(nav) { { nav.navigate(EditProfileRoute) } },
        onPayoutAccount = remember(nav) { { nav.navigate(PayoutAccountRoute) } },
        revision = sellerRevision,
    )
    
    }
}
