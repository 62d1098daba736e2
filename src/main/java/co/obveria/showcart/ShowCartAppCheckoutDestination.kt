package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.checkout.CheckoutScreen
import co.obveria.showcart.orders.OrderId

/** Checkout destination: decodes [CheckoutRoute] and shows [CheckoutScreen]. */
internal class ShowCartAppCheckoutDestination(
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The decoded route is captured by the lambdas below, so the client token always comes
        // from the navigation arguments and both provider arguments are ignored.
        val route = backStackEntry.toRoute<CheckoutRoute>()
        val orderId = OrderId(route.orderId)
        // After a purchase, everything above Home is popped before Purchases opens, so Back from
        // Purchases returns to Home rather than to checkout. Methods and addresses list the
        // default first, since true sorts before false in descending order.
        CheckoutScreen(
            orderId = orderId,
            api = AppGraph.orders,
            onPurchased = {
                nav.navigate(PurchasesRoute) { popUpTo(HomeRoute) }
            },
            onBack = { nav.popBackStack() },
            // Token handed over through the route.
            clientTokenProvider = { _, _ -> route.clientToken },
            paymentMethods =
                AppGraph.paymentMethods
                    .sortedByDescending { it.isDefault }
                    .map { it.toCheckoutMethod() },
            addresses =
                AppGraph.addresses
                    .sortedByDescending { it.isDefault }
                    .map { it.toCheckoutAddress() },
            onAddPaymentMethod = { nav.navigate(AddCardRoute) },
            onAddAddress = { nav.navigate(EditAddressRoute(addressId = "")) },
            onDeletePaymentMethod = { api, token, methodId -> api.deletePaymentMethod(token, methodId) },
            onDeleteAddress = { api, token, addressId -> api.deleteAddress(token, addressId) },
            onSetDefaultPaymentMethod = { methodId -> AppGraph.setDefaultPaymentMethod(methodId) },
        )
    }
}
