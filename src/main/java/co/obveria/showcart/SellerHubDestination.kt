/*
 * Shows SellerHubScreen with account data from AppGraph and navigation callbacks on a
 * NavHostController, through two entry points. The class version always opens Inventory and builds
 * new lambdas on each composition. The extension function takes a section, defaulting to Orders,
 * and remembers its callbacks. Both fall back from apiAccount's displayName to
 * AppGraph.displayName, map a null item id to an empty editor id, and pass sellerRevision through
 * as revision.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.sell.SellerHubScreen
import co.obveria.showcart.feature.sell.SellerHubSection
import co.obveria.showcart.network.ApiOrder

/**
 * The controller is held for this object's lifetime, and every callback built in invoke captures
 * it.
 */
internal class SellerHubDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SellerHubScreen(api = AppGraph.api, authToken = AppGraph.authToken,
            displayName = AppGraph.apiAccount?.displayName ?: AppGraph.displayName,
            onGoLive = { nav.navigate(GoLiveRoute()) },
            section = SellerHubSection.Inventory,
            onEditItem = { nav.navigate(ItemEditorRoute(it ?: "")) },
            onSellerShows = { nav.navigate(SellerShowsRoute) },
            onOrderClick = { nav.navigate(SellerOrderRoute(it.id)) },
            onEditProfile = { nav.navigate(EditProfileRoute) },
            onPayoutAccount = { nav.navigate(PayoutAccountRoute) },
            revision = AppGraph.sellerRevision)
    }
}

@Composable
internal fun AnimatedContentScope.SellerHubDestination(
    nav: NavHostController,
    entry: NavBackStackEntry,
    section: SellerHubSection = SellerHubSection.Orders,
) {
    // AppGraph is read each time this function runs, so new values reach SellerHubScreen only on a
    // recomposition.
    val api = AppGraph.api
    val authToken = AppGraph.authToken
    val apiAccount = AppGraph.apiAccount
    val display = apiAccount?.displayName ?: AppGraph.displayName
    val revision = AppGraph.sellerRevision
    // Opens the Orders section unless the route asks for another (the reviews link opens Reviews).
    // Callbacks are remembered per nav controller, so recomposition hands SellerHubScreen the same
    // lambda instances.
    val onGoLive = remember(nav) { { nav.navigate(GoLiveRoute()) } }
    // onEditItem(null) navigates to ItemEditorRoute(itemId = ""), because the route needs a
    // non-null string.
    val onEditItem = remember(nav) { { itemId: String? -> nav.navigate(ItemEditorRoute(itemId = itemId ?: "")) } }
    val onSellerShows = remember(nav) { { nav.navigate(SellerShowsRoute) } }
    // Only the order's id goes into the route, so the order screen gets an id rather than the
    // ApiOrder object.
    val onOrderClick = remember(nav) { { order: ApiOrder -> nav.navigate(SellerOrderRoute(orderId = order.id)) } }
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
        revision = revision,
    )
}
