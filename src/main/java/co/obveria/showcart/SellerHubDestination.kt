package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.sell.SellerHubScreen
import co.obveria.showcart.feature.sell.SellerHubSection

/**
 * Reads the API, token and seller data from AppGraph each time it is invoked instead of holding
 * copies.
 */
internal class SellerHubDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Always opens on the Inventory section. The seller name falls back to
        // AppGraph.displayName when apiAccount is null, and a null item id is passed to the editor
        // route as an empty string.
        SellerHubScreen(api = AppGraph.api, token = AppGraph.authToken,
            sellerName = AppGraph.apiAccount?.displayName ?: AppGraph.displayName,
            onGoLive = { nav.navigate(GoLiveRoute()) },
            section = SellerHubSection.Inventory,
            onEditItem = { nav.navigate(ItemEditorRoute(it ?: "")) },
            onOpenShows = { nav.navigate(SellerShowsRoute) },
            onFulfillOrder = { nav.navigate(SellerOrderRoute(it.id)) },
            onEditProfile = { nav.navigate(EditProfileRoute) },
            onOpenPayouts = { nav.navigate(PayoutAccountRoute) },
            revision = AppGraph.sellerRevision)
    }
}
