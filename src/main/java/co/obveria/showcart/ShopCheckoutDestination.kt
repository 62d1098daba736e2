package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import co.obveria.showcart.feature.shop.ShopCard
import co.obveria.showcart.feature.shop.ShopCheckoutScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The ShopCheckout composable destination of the NavHost. It resolves the route from the back stack entry's
 * arguments, maps the address book and the wallet cards for the checkout UI, and wires its callbacks (add address,
 * add card, back, order placed -> buyer order, purchases, home, badge-count refresh) onto `nav.navigate(...)` /
 * `nav.popBackStack()` and the supplied [scope].
 *
 * [nav] is the NavHost's NavHostController and [scope] the coroutine scope used for the badge refresh.
 */
internal class ShopCheckoutDestination(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The route is rebuilt from this back stack entry's arguments on every composition; only
        // decoding the lines is cached.
        val route = backStackEntry.toRoute<ShopCheckoutRoute>()
        // Read outside remember so it can key the cards list below; changes to the payment methods
        // show up only when this revision changes.
        val paymentsRevision = AppGraph.paymentsRevision
        val api = AppGraph.api
        val authToken = AppGraph.authToken
        // Decode only when the encoded lines change
        val decodedLines = remember(route.lines) { decodeLines(route.lines) }
        val fromCart = route.fromCart
        // Not remembered, so the addresses are remapped from AppGraph on every recomposition.
        val shopAddresses = AppGraph.addresses.map { it.toShopAddress() }
        // Rebuilt whenever the payments revision changes
        val cards = remember(paymentsRevision) { AppGraph.paymentMethods.map { ShopCard(it.id, it.display, it.isDefault) } }
        // Ordering or opening purchases pops this checkout (inclusive), so Back never returns to
        // it; Home pops to the existing HomeRoute and keeps it. runCatching keeps a failing
        // orders sync from escaping the launched coroutine.
        ShopCheckoutScreen(
            api = api,
            token = authToken,
            lines = decodedLines,
            fromCart = fromCart,
            addresses = shopAddresses,
            cards = cards,
            onAddAddress = { nav.navigate(EditAddressRoute(addressId = "")) },
            onAddCard = { nav.navigate(AddCardRoute) },
            onBack = { nav.popBackStack() },
            onOrdered = { orderId -> nav.navigate(BuyerOrderRoute(orderId)) { popUpTo(ShopCheckoutRoute::class) { inclusive = true } } },
            onPurchases = { nav.navigate(PurchasesRoute) { popUpTo(ShopCheckoutRoute::class) { inclusive = true } } },
            onHome = { nav.navigate(HomeRoute) { popUpTo(HomeRoute) { inclusive = false } } },
            onCountsChanged = {
                refreshBadges(scope)
                scope.launch { runCatching { AppGraph.syncOrders() } }
            },
        )
    }
}
