/*
 * Shows a seller's storefront from a SellerRoute. It reuses StorefrontScreen with the viewer's
 * handle and cart badge count, and sends each tap to a listing, live, chat or cart route.
 */
package co.obveria.showcart

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.shop.StoreTab
import co.obveria.showcart.feature.shop.StorefrontScreen
import co.obveria.showcart.network.ApiBadges

/** Public seller storefront — same screen, reviews tab initially. */
@Composable
internal fun SellerDestination(backStackEntry: NavBackStackEntry, badges: ApiBadges, nav: NavHostController) {
    // toRoute decodes the typed SellerRoute from this back stack entry's arguments, and its handle
    // picks which storefront loads.
    val route = backStackEntry.toRoute<SellerRoute>()
    // Starting on the Reviews tab is the only difference from StoreDestination.
    StorefrontScreen(
        api = AppGraph.api,
        authToken = AppGraph.authToken,
        profileHandle = route.handle,
        currentHandle = AppGraph.handle,
        cartCount = badges.cart,
        onBack = { nav.popBackStack() },
        onOpenListing = { nav.navigate(ListingRoute(it)) },
        onOpenLive = { nav.navigate(LiveRoute(it)) },
        onOpenChat = { nav.navigate(ChatRoute(to = it)) },
        onCart = { nav.navigate(CartRoute) },
        initialTab = StoreTab.Reviews,
    )
}
