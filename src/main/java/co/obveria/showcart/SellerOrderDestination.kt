/*
 * Shows one order to the seller, using the orderId read from the back-stack entry. Leaving the
 * screen calls AppGraph.sellerChanged() before popping, and messaging the buyer pushes a chat
 * route tied to the same order.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.sell.OrderDetailScreen

/** Seller-side order screen; going back refreshes the seller's data. */
class SellerOrderDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // toRoute reads the typed SellerOrderRoute from the entry's arguments, and its orderId is
        // used for both the screen and the chat route.
        val route = it.toRoute<SellerOrderRoute>()
        // The chat is pushed on top of this screen, so returning from it lands here without a
        // refresh.
        OrderDetailScreen(
            api = AppGraph.api,
            token = AppGraph.authToken,
            orderId = route.orderId,
            onBack = {
                // Refresh the seller's data before returning.
                AppGraph.sellerChanged()
                nav.popBackStack()
            },
            onMessageBuyer = { sellerHandle -> nav.navigate(ChatRoute(to = sellerHandle, orderId = route.orderId)) },
        )
    }
}
