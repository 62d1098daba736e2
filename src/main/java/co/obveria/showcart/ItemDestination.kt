/*
 * Shows one listing by passing ItemScreen the listing id from the back stack entry's ListingRoute,
 * along with API, token and handle from AppGraph. Each screen callback becomes a navigation call
 * on the held controller. A change from the screen runs refreshBadges on the supplied scope.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.shop.ItemScreen
import co.obveria.showcart.network.ApiBadges
import co.obveria.showcart.network.CheckoutLine

import kotlinx.coroutines.CoroutineScope

internal class ItemDestination(private val badges: ApiBadges, private val nav: NavHostController, private val scope: CoroutineScope) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // toRoute decodes the entry's arguments as a ListingRoute, so this entry must come from a
        // ListingRoute destination.
        val route = backStackEntry.toRoute<ListingRoute>()
        // Buy now skips the cart: item "a" with quantity 2 becomes listOf(CheckoutLine("a", 2)),
        // encoded into ShopCheckoutRoute.
        ItemScreen(api = AppGraph.api, token = AppGraph.authToken, listingId = route.listingId,
            myCode = AppGraph.handle, cart = badges.cart, onBack = { nav.popBackStack() },
            onOpenItem = { nav.navigate(ListingRoute(it)) }, onOpenStore = { nav.navigate(StoreRoute(it)) },
            onOpenShow = { nav.navigate(LiveRoute(it)) }, onOpenCart = { nav.navigate(CartRoute) },
            onBuyNow = { itemId, quantity -> nav.navigate(ShopCheckoutRoute(listOf(CheckoutLine(itemId, quantity)).encode())) },
            onMessage = { shop, item -> nav.navigate(ChatRoute(to = shop, itemId = item)) },
            onGetQuote = { nav.navigate(BuyerOrderRoute(it)) },
            onOpenSeller = { nav.navigate(SellerRoute(it)) }, onChanged = { refreshBadges(scope) }, onViewed = AppGraph::viewed)
    }
}
