/*
 * Shows one chat thread. It rebuilds the typed route from the back stack entry and passes its
 * thread, recipient and seed ids, the shared AppGraph services and navigation callbacks to
 * ChatScreen. Going back refreshes badges in the given scope before popping.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.shop.ChatScreen

import kotlinx.coroutines.CoroutineScope

/** Chat thread. Tapping a product card opens the listing; an order opens the seller or buyer order view. */
internal class ChatRouteContent(
    private val scope: CoroutineScope,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // toRoute rebuilds ChatRoute from the entry's arguments, so its fields must match what the
        // caller navigated with.
        val dest = backStackEntry.toRoute<ChatRoute>()
        // Order taps open SellerOrderRoute for a selling account and BuyerOrderRoute otherwise.
        // Store taps do nothing for sellers.
        ChatScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            threadId = dest.threadId,
            recipientId = dest.to,
            seedItemId = dest.itemId,
            seedOrderId = dest.orderId,
            onBack = { refreshBadges(scope); nav.popBackStack() },
            onOpenListing = { itemId ->
                nav.navigate(ListingRoute(itemId))
            },
            onOpenOrder = { orderId ->
                if (AppGraph.sellsOnThisAccount()) nav.navigate(SellerOrderRoute(orderId))
                else nav.navigate(BuyerOrderRoute(orderId))
            },
            onOpenStore = { sellerId ->
                // A seller never shop-browses their own store.
                if (!AppGraph.sellsOnThisAccount()) nav.navigate(StoreRoute(sellerId))
            },
            controls = AppGraph.controls,
        )
    }
}
