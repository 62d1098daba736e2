package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.shop.SavedScreen
import co.obveria.showcart.network.ApiBadges
import kotlinx.coroutines.CoroutineScope

/**
 * The Saved (wishlist) composable destination of the NavHost. It wires back, listing tap, cart, category and the
 * badge-count refresh onto `nav.navigate(...)` / `nav.popBackStack()` and the supplied [scope].
 *
 * [nav] is the NavHost's NavHostController, [scope] the coroutine scope used for the badge refresh, and [badges] the
 * current badge counts.
 */
internal class SavedScreenDestination(
    private val badges: ApiBadges,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The API and token are read from AppGraph on each composition, not held by this class.
        val api = AppGraph.api
        val authToken = AppGraph.authToken
        // cartCount comes from the badges given to the constructor; onCountsChanged only asks
        // for a refresh and does not update badges here.
        SavedScreen(
            api = api,
            token = authToken,
            cartCount = badges.cart,
            onBack = { nav.popBackStack() },
            onSellerTap = { nav.navigate(ListingRoute(it)) },
            onOpenCart = { nav.navigate(CartRoute) },
            onBrowse = { nav.navigate(CategoryRoute(categoryId = "all")) },
            onCountsChanged = { refreshBadges(scope) },
        )
    }
}
