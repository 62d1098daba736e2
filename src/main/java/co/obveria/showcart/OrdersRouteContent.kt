/*
 * Renders the orders destination: OrdersScreen gets the shared API and auth token from AppGraph,
 * and its callbacks become navigation calls on the held NavHostController. Marking an order paid
 * instead goes to pay together with the class's CoroutineScope.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.shop.OrdersScreen
import kotlinx.coroutines.CoroutineScope

/** Orders destination; [pay] handles the payment action for an order. */
internal class OrdersRouteContent(private val nav: NavHostController, private val scope: CoroutineScope) {
    /**
     * As an operator invoke on AnimatedContentScope, an instance can be called like a function
     * wherever that scope is the receiver.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // AppGraph.api and authToken are read again each time this content composes, not captured
        // once.
        OrdersScreen(
            api = AppGraph.api,
            token = AppGraph.authToken,
            onBack = { nav.popBackStack() },
            onOpenOrder = { id -> nav.navigate(BuyerOrderRoute(id)) },
            onMarkPaid = { id -> pay(scope, nav, id) },
            onWriteReview = { id -> nav.navigate(WriteReviewRoute(id)) },
            onOpenListing = { id -> nav.navigate(ListingRoute(id)) },
            onBrowse = { nav.navigate(CategoryRoute("all")) },
            gated = true,
        )
    }
}
