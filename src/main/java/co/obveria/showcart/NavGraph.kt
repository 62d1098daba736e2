package co.obveria.showcart

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import co.obveria.showcart.network.ApiBadges
import kotlinx.coroutines.CoroutineScope

/** Registers each route with the handler the app has for it. */
internal fun NavGraphBuilder.navGraph(nav: NavHostController, badges: ApiBadges, scope: CoroutineScope, onUpsell: () -> Unit) {
    composable<HomeRoute> { ShowCartFeedContent(badges, nav)(this, it) }
    composable<LiveRoute> { LiveShowComposable(nav, scope)(this, it) }
    composable<GoLiveRoute> { ShowCartAppGoLiveContent(nav)(this, it) }
}
