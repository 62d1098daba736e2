package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.sell.SellerHubScreen
import co.obveria.showcart.feature.sell.SellerHubSection
import co.obveria.showcart.network.ApiOrder

@Composable
internal fun AnimatedContentScope.SellerHubDestination(nav: NavHostController, entry: NavBackStackEntry) {
    val api = AppGraph.api
    val authToken = AppGraph.authToken
    val apiAccount = AppGraph.apiAccount
    // The account's display name wins; AppGraph.displayName covers a missing account or name.
    val display = apiAccount?.displayName ?: AppGraph.displayName
    val revision = AppGraph.sellerRevision
    // This destination always opens the Orders section.
    val section = SellerHubSection.Orders
    // Callbacks are remembered per nav controller, so recomposition hands SellerHubScreen the same
    // lambda instances.
    val onGoLive = remember(nav) { { nav.navigate(GoLiveRoute()) } }
    // A null itemId reaches the editor route as an empty id.
    val onEditItem = remember(nav) { { itemId: String? -> nav.navigate(ItemEditorRoute(id = itemId ?: "")) } }
    val onSellerShows = remember(nav) { { nav.navigate(SellerShowsRoute) } }
    val onOrderClick = remember(nav) { { order: ApiOrder -> nav.navigate(SellerOrderRoute(id = order.id)) } }
    val onEditProfile = remember(nav) { { nav.navigate(EditProfileRoute) } }
    val onPayoutAccount = remember(nav) { { nav.navigate(PayoutAccountRoute) } }
    SellerHubScreen(
        api = api,
        authToken = authToken,
        displayName = display,
        section = section,
        onEditItem = onEditItem,
        onGoLive = onGoLive,
        onSellerShows = onSellerShows,
        onOrderClick = onOrderClick,
        onEditProfile = onEditProfile,
        onPayoutAccount = onPayoutAccount,
        sellerRevision = revision,
    )
}
