/*
 * Renders the cart screen inside the navigation graph and turns each of its callbacks into a back
 * pop or a push of a typed route on the held NavHostController. Cart changes do not navigate; they
 * run the shell's badge refresh with the held scope.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.shop.CartScreen
import kotlinx.coroutines.CoroutineScope

// Typed wrapper around CartScreen.

/**
 * Typed route destination for [CartScreen].
 */
class CartDestination(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    // Badge refresh supplied by the app shell, run with [scope].
    private val refreshBadges: (CoroutineScope) -> Unit,
) {
    /**
     * Neither parameter is read, so this screen takes no route arguments.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Checkout gets the cart lines in their encoded form inside ShopCheckoutRoute, and
        // shop-now always opens the category route with "all".
        CartScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            onBack = {
                nav.popBackStack()
            },
                    onNavigateListing = { productId ->
                nav.navigate(ListingRoute(productId))
                    },
                    onShowCart = { cartLines ->
                nav.navigate(ShopCheckoutRoute(cartLines.encode(), true))
                    },
                    onShopNow = {
                nav.navigate(CategoryRoute("all"))
                    },
                    onShowSaved = {
                nav.navigate(SavedRoute)
                    },
                    onChanged = {
                refreshBadges(scope)
                    }
        )
    }
}
