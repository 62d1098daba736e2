package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.account.AddressBook
import co.obveria.showcart.account.Wallet
import co.obveria.showcart.feature.checkout.CheckoutScreen
import co.obveria.showcart.orders.OrderId

/** Checkout destination: decodes [CheckoutRoute] and shows [CheckoutScreen]. */
internal class ShowCartAppCheckoutDestination(
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The client token is the signed-in session's token; both provider arguments are ignored.
        val route = backStackEntry.toRoute<CheckoutRoute>()
        val orderId = OrderId(route.orderId)
        val couponQuote = CouponQuoteAction(route)
        val payOnServer = PayOnServerAction()
        val saved = AppGraph.addresses.sortedWith(AddressDefaultComparator())
        // After a purchase, everything above Home is popped before Purchases opens, so Back from
        // Purchases returns to Home rather than to checkout. Methods and addresses list the
        // default first (the default comparators).
        CheckoutScreen(
            orderId = orderId,
            orders = AppGraph.orders,
            onPurchased = {
                nav.navigate(PurchasesRoute) { popUpTo(HomeRoute) }
            },
            onBack = { nav.popBackStack() },
            clientTokenProvider = { _, _ -> AppGraph.authToken },
            paymentMethods =
                AppGraph.paymentMethods
                    .sortedWith(PaymentMethodDefaultComparator())
                    .map { it.toCheckoutMethod() },
            addresses = saved.map { it.toCheckoutAddress() },
            onAddPaymentMethod = { nav.navigate(AddCardRoute) },
            onAddAddress = { nav.navigate(EditAddressRoute(addressId = "")) },
            // The wallet is kept on the device (AppGraph saves it through WalletStore).
            onDeletePaymentMethod = { methodId -> AppGraph.setPaymentMethods(Wallet.remove(AppGraph.paymentMethods, methodId)) },
            onDeleteAddress = { index -> AppGraph.addresses = AddressBook.remove(AppGraph.addresses, saved[index].id) },
            onSetDefaultPaymentMethod = { methodId -> AppGraph.setPaymentMethods(Wallet.setDefault(AppGraph.paymentMethods, methodId)) },
            quoteCoupon = { code, subtotal -> couponQuote(code, subtotal) },
            payOnServer = { id, code, address -> payOnServer(id, code, address) },
        )
    }
}
