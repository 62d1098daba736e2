/*
 * Shows the offers screen for a navigation destination, giving it the AppGraph api and token. Its
 * callbacks pop back, or push a listing or buyer-order route with the id the screen reports.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.OffersScreen

// OffersScreen: opens a listing or a buyer order.
internal class OffersComposable(private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        val api = AppGraph.api
        val token = AppGraph.authToken
        val back: () -> Unit = remember(nav) { { nav.popBackStack() } }
        val openListing = remember(nav) { { id: String -> nav.navigate(ListingRoute(id)) } }
        val openOrder = remember(nav) { { id: String -> nav.navigate(BuyerOrderRoute(id)) } }
        // openListing and openOrder are both (String) -> Unit, so swapping their positions would
        // still compile.
        OffersScreen(api, token, back, openListing, openOrder)
    }
}
