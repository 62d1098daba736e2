/*
 * Shows one buyer order from the navigation back stack. It reads the typed BuyerOrderRoute, builds
 * callbacks that navigate with nav or launch work on coroutineScope, and passes them to
 * BuyerOrderScreen along with the app-wide api and auth token. Everything sits inside key, so a
 * new AppGraph.ordersRevision value throws away the remembered values inside and builds them
 * again.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import co.obveria.showcart.feature.shop.BuyerOrderScreen
import co.obveria.showcart.orders.OrderId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BuyerOrderComposable(
    private val nav: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val route: BuyerOrderRoute = backStackEntry.toRoute()
        // Rebuild the screen whenever the orders revision changes.
        key(AppGraph.ordersRevision) {
            // Remembering keyed on nav keeps the same lambda across recompositions. The trailing
            // Unit makes it return Unit instead of the Boolean from popBackStack.
            val onBack = remember(nav) { { nav.popBackStack(); Unit } }
            // Keyed on both the scope and the controller, since pay receives both.
            val onPay = remember(coroutineScope, nav) {
                { orderId: String -> pay(coroutineScope, nav, orderId) }
            }
            val onListing = remember(nav) { { id: String -> nav.navigate(ListingRoute(id)); Unit } }
            val onStore = remember(nav) { { handle: String -> nav.navigate(StoreRoute(handle)); Unit } }
            val onChat = remember(nav) {
                { handle: String, chatOrderId: String ->
                    nav.navigate(ChatRoute(to = handle, orderId = chatOrderId)); Unit
                }
            }
            val onReturn = remember(nav) {
                { orderId: String -> nav.navigate(ReturnRequestRoute(orderId)); Unit }
            }
            val onReview = remember(nav) {
                { orderId: String -> nav.navigate(WriteReviewRoute(orderId)); Unit }
            }
            // The sync is launched and not awaited, so the callback returns at once. Each call
            // creates a new SyncOrdersAction.
            val onSync = remember(coroutineScope) { { coroutineScope.launch { SyncOrdersAction()() }; Unit } }
            BuyerOrderScreen(
                api = AppGraph.api,
                authToken = AppGraph.authToken,
                orderId = route.orderId,
                onBack = onBack,
                onPay = onPay,
                onOpenListing = onListing,
                onOpenStore = onStore,
                onMessageSeller = onChat,
                onRequestReturn = onReturn,
                onWriteReview = onReview,
                onSync = onSync,
                markReceived = { id -> MarkReceivedAction()(OrderId(id)) },
            )
        }
    }
}
