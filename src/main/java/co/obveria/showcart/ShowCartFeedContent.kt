/*
 * Renders the home feed as a navigation destination. Feed state from LiveFeed, counts from
 * ApiBadges and data from AppGraph go into HomeScreen, and each user action comes back as a
 * callback that pushes a route onto the held NavHostController. The shop section is a composable
 * slot that HomeScreen places itself.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.feature.home.HomeScreen
import co.obveria.showcart.feature.shop.ShopHomeRows
import co.obveria.showcart.network.ApiBadges

internal class ShowCartFeedContent(
    private val badges: ApiBadges,
    private val nav: NavHostController,
) {
    /**
     * The operator invoke lets an instance be used where a destination body taking a scope and
     * back stack entry is expected.
     */
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Collecting as state makes each new emission recompose HomeScreen with the latest value.
        val feed by LiveFeed.shows.collectAsState()
        val feedLoaded by LiveFeed.loaded.collectAsState()
        val upcomingScheduled by LiveFeed.upcoming.collectAsState()
        val currentHandle = AppGraph.handle
        // Opening a show navigates by the listing id's underlying value, and "See all" opens the
        // category route with "all".
        HomeScreen(
            onOpenShow = { listingId -> nav.navigate(LiveRoute(listingId.value)) },
            onRewards = { nav.navigate(RewardsRoute) },
            onSearch = { nav.navigate(SearchQueryRoute) },
            onMessages = { nav.navigate(MessagesRoute) },
            onNotifications = { nav.navigate(NotificationsRoute) },
            unreadMessages = badges.messages,
            unreadNotifications = badges.notifications,
            liveShows = feed,
            loaded = feedLoaded,
            interests = AppGraph.interests(),
            myHandle = currentHandle,
            upcoming = upcomingScheduled,
            cartCount = badges.cart,
            onCart = { nav.navigate(CartRoute) },
            shop = {
                ShopHomeRows(
                    api = AppGraph.api,
                    authToken = AppGraph.authToken,
                    interests = AppGraph.interests(),
                    recentlyViewedIds = AppGraph.recentlyViewed,
                    onOpenListing = { id -> nav.navigate(ListingRoute(id)) },
                    onSeeAll = { nav.navigate(CategoryRoute("all")) },
                )
            },
        )
    }
}
