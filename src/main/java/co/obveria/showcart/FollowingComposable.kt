/*
 * Shows the followed-shops screen for a navigation destination, passing it the AppGraph api and
 * token. Its callbacks pop back, or push a store or live route carrying the chosen id on the
 * shared controller.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.FollowingScreen

// FollowingScreen: followed shops, jump to each store or its live.
internal class FollowingComposable(private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        val api = AppGraph.api
        val token = AppGraph.authToken
        // The declared type makes this lambda return Unit instead of popBackStack's Boolean.
        val back: () -> Unit = remember(nav) { { nav.popBackStack() } }
        val openStore = remember(nav) { { id: String -> nav.navigate(StoreRoute(id)) } }
        val openLive = remember(nav) { { id: String -> nav.navigate(LiveRoute(id)) } }
        FollowingScreen(api, token, back, openStore, openLive)
    }
}
