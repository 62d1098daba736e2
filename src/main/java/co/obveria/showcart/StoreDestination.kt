/*
 * Renders a storefront for the handle carried in a StoreRoute, wiring the same navigation
 * callbacks as the seller destination.
 */
package co.obveria.showcart

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.shop.StorefrontScreen
import co.obveria.showcart.network.ApiBadges

@Composable
internal fun StoreDestination(backStackEntry: NavBackStackEntry, badges: ApiBadges, nav: NavHostController) {
    // The handle comes from the typed route decoded from this back stack entry.
    val route = backStackEntry.toRoute<StoreRoute>()
    // No initialTab is passed, so the screen opens on its default tab rather than Reviews.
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
    )
}
