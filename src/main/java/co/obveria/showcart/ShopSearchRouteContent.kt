/*
 * Shows shop search using the shared API, token and stored recent searches from AppGraph, with the
 * cart count taken from the given badges. Its callbacks push listing, store, live, category or
 * cart routes, or pop back. Changes to recent searches are written back through
 * AppGraph.rememberSearches.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.ShopSearchScreen
import co.obveria.showcart.network.ApiBadges

/** Shop search. The recent searches persist in [AppGraph.rememberSearches]. */
internal class ShopSearchRouteContent(
    private val badges: ApiBadges,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        // onRecentsChanged is wrapped in remember so the same lambda is passed on every
        // recomposition instead of a new one each time.
        ShopSearchScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            recentSearches = AppGraph.shopSearches,
            onRecentsChanged = remember { { list: List<String> -> AppGraph.rememberSearches(list) } },
            cartCount = badges.cart,
            onBack = { nav.popBackStack() },
            onOpenListing = { itemId -> nav.navigate(ListingRoute(itemId)) },
            onOpenStore = { sellerId -> nav.navigate(StoreRoute(sellerId)) },
            onOpenLive = { sid -> nav.navigate(LiveRoute(sid)) },
            onOpenCategory = { cat -> nav.navigate(CategoryRoute(cat)) },
            onOpenCart = { nav.navigate(CartRoute) },
        )
    }
}
