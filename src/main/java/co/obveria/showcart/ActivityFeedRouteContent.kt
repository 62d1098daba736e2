/*
 * Binds the activity feed screen into navigation. The screen takes its API and auth token from
 * AppGraph and its notification state from the injected badges. Its callbacks either push routes
 * on the held controller or call openLink, pay and refreshBadges, handing them the controller or
 * the held coroutine scope.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.shop.ActivityFeedScreen
import co.obveria.showcart.network.ApiBadges
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope is used only by the pay and badge-refresh callbacks; the contentScope and
 * entry given to invoke are not read.
 */
internal class ActivityFeedRouteContent(
    private val badges: ApiBadges,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
    // The pay lambda is remembered with both scope and nav as keys and the refresh lambda with
    // scope, so a new controller or scope gives fresh lambdas, while otherwise the same instances
    // survive recomposition.
    ActivityFeedScreen(
        api = AppGraph.api,
        authToken = AppGraph.authToken,
        notifications = badges.notifications,
        onActivityLink = remember(nav) { { link, actor -> openLink(nav, link, actor) } },
        onPay = remember(scope, nav) { { orderId -> pay(scope, nav, orderId) } },
        onOpenOrder = remember(nav) { { orderId -> nav.navigate(BuyerOrderRoute(orderId)) } },
        onWriteReview = remember(nav) { { orderId -> nav.navigate(WriteReviewRoute(orderId)) } },
        onOpenOffers = remember(nav) { { nav.navigate(OffersRoute) } },
        onRefreshBadge = remember(scope) { { refreshBadges(scope) } },
    )
    
    }
}
