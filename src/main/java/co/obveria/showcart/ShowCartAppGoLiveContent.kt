/*
 * Renders the go-live screen for a back-stack entry by decoding its GoLiveRoute for the show id
 * and taking the server URL, token and defaults from AppGraph. Leaving calls
 * AppGraph.sellerChanged() before popping the back stack.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.golive.GoLiveScreen

class ShowCartAppGoLiveContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val route = entry.toRoute<GoLiveRoute>()
        // The title falls back to a fixed string when there is no apiAccount or displayName;
        // otherwise displayName "Shop" gives "Shop — Live". The handle falls back to
        // AppGraph.handle.
        GoLiveScreen(
            serverBaseUrl = AppGraph.serverBaseUrl,
            authToken = AppGraph.authToken,
            defaultTitle = AppGraph.apiAccount?.displayName?.let { "$it — Live" }
                ?: "Friday Night Sneaker Vault",
            defaultHandle = AppGraph.apiAccount?.handle ?: AppGraph.handle,
            showId = route.showId,
            onBack = { AppGraph.sellerChanged(); nav.popBackStack() },
        )
    }
}
