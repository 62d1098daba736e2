package co.obveria.showcart

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import co.obveria.showcart.feature.sell.SellerHubSection
import co.obveria.showcart.network.ApiBadges
import kotlinx.coroutines.CoroutineScope

/** Registers each route with the handler the app has for it. */
internal fun NavGraphBuilder.navGraph(nav: NavHostController, badges: ApiBadges, scope: CoroutineScope, onUpsell: () -> Unit) {
    composable<HomeRoute> { ShowCartFeedContent(badges, nav)(this, it) }
    composable<LiveRoute> { LiveShowComposable(nav, scope)(this, it) }
    composable<SellRoute> { ShowCartAppLambda28(nav)(this, it) }
    composable<SellerInventoryRoute> { SellerHubDestination(nav)(this, it) }
    composable<SellerOrdersRoute> { SellerHubDestination(nav, it) }
    composable<SellerAnalyticsRoute> { SellerHubRouteContent(nav)(this, it) }
    composable<SellerReviewsRoute> { SellerHubDestination(nav, it, SellerHubSection.Reviews) }
    composable<ItemEditorRoute> { ShowCartAppItemEditorContent(nav)(this, it) }
    composable<SellerOrderRoute> { SellerOrderDestination(nav)(this, it) }
    composable<PayoutAccountRoute> { PayoutAccountDestination(nav)(this, it) }
    composable<SellerShowsRoute> { SellerShowsDestination(nav)(this, it) }
    composable<ScheduleShowRoute> { ScheduleShowDestination(nav)(this, it) }
}
