package co.obveria.showcart

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch

// Small state accessors and the helpers that navigate, open links and launch background work.

private fun showCartAppEntry(entry: State<NavBackStackEntry?>): NavBackStackEntry? = entry.value

private fun sellPitchValue(sellPitch: State<Boolean>): Boolean = sellPitch.value

@Suppress("NOTHING_TO_INLINE")
internal inline fun setSellPitch(sellPitch: MutableState<Boolean>, value: Boolean) {
    sellPitch.value = value
}

private fun showReminderValue(showReminder: State<Boolean>): Boolean = showReminder.value

private inline fun setShowReminder(showReminder: MutableState<Boolean>, value: Boolean) {
    showReminder.value = value
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun pay(scope: kotlinx.coroutines.CoroutineScope, nav: androidx.navigation.NavHostController, orderId: String) {
    // Navigation runs only after syncOrders returns, in the same coroutine; the caller itself
    // returns at once.
    scope.launch {
        AppGraph.syncOrders()
        nav.navigate(CheckoutRoute(orderId))
    }
}

internal fun openLink(nav: NavHostController, link: String, actor: String) {
    // Only the first colon splits the link, so any later colons stay in the value.
    val kind = link.substringBefore(':')
    // With no colon the value is empty rather than the whole link, so bare kinds like "offers"
    // still match, and "item" alone navigates with an empty id.
    val value = link.substringAfter(':', "")
    when (kind) {
        "order" -> nav.navigate(BuyerOrderRoute(value))
        "seller" -> nav.navigate(StoreRoute(value))
        "thread" -> nav.navigate(ChatRoute(value))
        "offers" -> nav.navigate(OffersRoute)
        "item" -> nav.navigate(ListingRoute(value))
        "show" -> nav.navigate(LiveRoute(value))
        "sellerorder" -> nav.navigate(SellerOrderRoute(value))
        "selleroffers" -> nav.navigate(SellRoute)
        "reviews" -> nav.navigate(SellerReviewsRoute)
        // Unknown kinds fall back to the actor's storefront, unless this account sells.
        else -> if (actor.isNotBlank() && !AppGraph.sellsOnThisAccount()) nav.navigate(StoreRoute(actor))
    }
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun refreshBadges(scope: kotlinx.coroutines.CoroutineScope) {
    scope.launch { AppGraph.refreshBadges() }
}

/** True when this destination is the one of [route] (a route object or instance). */
internal fun NavDestination.matches(route: Any): Boolean = hasRoute(route::class)

/** "Get started" on the upsell sheet: hides the sheet and opens the seller application. */
internal fun sellerUpsellStart(nav: NavHostController, setPitch: (Boolean) -> Unit) {
    setPitch(false)
    nav.navigate(SellerApplicationRoute)
}

/** "Continue" on the abandoned-application reminder: hides it and resumes the application. */
internal fun reminderStart(nav: NavHostController, setShowReminder: (Boolean) -> Unit) {
    setShowReminder(false)
    nav.navigate(SellerApplicationRoute)
}
