/*
 * Routes each OrdersScreen action to the navigation controller, pushing the matching route with
 * the key the screen passes in, except Pay Now, which hands that key, the coroutine scope and the
 * controller to pay.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.OrdersScreen

import kotlinx.coroutines.CoroutineScope

/** Orders destination: shows [OrdersScreen] and routes its actions. */
internal class ShowCartAppOrdersDestination(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * AppGraph.api and AppGraph.authToken are read each time this function runs, so the screen
     * gets the values they hold at that moment.
     */
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Back pops this entry, while the navigating actions push a new route on top of it.
        OrdersScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            onBack = { nav.popBackStack() },
            onOpenOrder = { k -> nav.navigate(BuyerOrderRoute(orderId = k)) },
            onPayNow = { k -> pay(scope, nav, k) },
            onWriteReview = { k -> nav.navigate(WriteReviewRoute(key = k)) },
            onOpenListing = { k -> nav.navigate(ListingRoute(id = k)) },
            // Opens browsing across all categories.
            onStartShopping = { nav.navigate(CategoryRoute(catId = "all")) },
        )
    }
}
