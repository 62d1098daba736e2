/*
 * Registers every top-level route type on the navigation graph and maps each to the destination
 * that draws it. Each destination object is built inside the entry's content, so it is created
 * again whenever that content recomposes. Most are then invoked with the animated scope and the
 * back-stack entry; a few take the entry as an argument instead. The caller's nav controller is
 * shared by all of them, and its coroutine scope by those that launch work. The cart and messages
 * destinations receive a callback that forwards their value to refreshBadges.
 */
package co.obveria.showcart

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import co.obveria.showcart.feature.sell.SellerHubSection
import kotlinx.coroutines.CoroutineScope

/** Registers each route with the handler the app has for it; each reads AppGraph.badges as it draws, so the counts follow. */
internal fun NavGraphBuilder.navGraph(nav: NavHostController, scope: CoroutineScope, onUpsell: () -> Unit) {
    // Inside composable, this is the AnimatedContentScope and it is the NavBackStackEntry. Most
    // destinations here take both.
    composable<HomeRoute> { ShowCartFeedContent(AppGraph.badges, nav)(this, it) }
    composable<SellerApplicationRoute> { SellerApplicationDestination(nav)(this, it) }
    // These destinations take the entry directly and get no animation scope.
    composable<SellerStatusRoute> { SellerStatusDestination(nav, it) }
    composable<SellerTrainingRoute> { SellerTrainingDestination(nav, it) }
    composable<SellerChecklistRoute> { ShowCartAppSellerChecklistContent(nav)(this, it) }
    composable<SellerFaqRoute> { ShowCartAppSellerFaqContent(nav)(this, it) }
    // Work launched through the passed scope follows that scope's lifetime, not the entry's.
    composable<LiveRoute> { LiveShowComposable(nav, scope)(this, it) }
    composable<GoLiveRoute> { ShowCartAppGoLiveContent(nav)(this, it) }
    // The search route draws the categories screen.
    composable<SearchRoute> { CategoriesDestination(nav)(this, it) }
    composable<CategoryRoute> { CategoryShopComposable(AppGraph.badges, nav)(this, it) }
    composable<SearchQueryRoute> { ShopSearchRouteContent(AppGraph.badges, nav)(this, it) }
    composable<ListingRoute> { ItemDestination(AppGraph.badges, nav, scope)(this, it) }
    // The cart's callback hands its value straight to refreshBadges.
    composable<CartRoute> { CartDestination(nav, scope) { s -> refreshBadges(s) }(this, it) }
    composable<ShopCheckoutRoute> { ShopCheckoutDestination(nav, scope)(this, it) }
    composable<SavedRoute> { SavedScreenDestination(AppGraph.badges, nav, scope)(this, it) }
    composable<FollowingRoute> { FollowingComposable(nav)(this, it) }
    composable<StoreRoute> { StoreDestination(it, AppGraph.badges, nav) }
    composable<SellerRoute> { SellerDestination(it, AppGraph.badges, nav) }
    composable<ProfileRoute> { AccountRouteContent(nav, onUpsell)(this, it) }
    // Adds further routes to this same builder.
    accountSettings(nav)
    // Buy again opens the orders list, where each delivered order carries its "Buy again" link.
    composable<BuyAgainRoute> { with(OrdersRouteContent(nav, scope)) { invoke(it) } }
    composable<SellRoute> { SellDestination(nav)(this, it) }
    // The seller hub is reached through three call shapes: a built object invoked with scope and
    // entry, a call with the entry, and, for reviews, a call with a starting section.
    composable<SellerInventoryRoute> { SellerHubDestination(nav)(this, it) }
    composable<SellerOrdersRoute> { SellerHubDestination(nav, it) }
    composable<SellerAnalyticsRoute> { SellerHubRouteContent(nav)(this, it) }
    composable<SellerReviewsRoute> { SellerHubDestination(nav, it, SellerHubSection.Reviews) }
    composable<ItemEditorRoute> { ShowCartAppItemEditorContent(nav)(this, it) }
    composable<SellerOrderRoute> { SellerOrderDestination(nav)(this, it) }
    composable<PayoutAccountRoute> { PayoutAccountDestination(nav)(this, it) }
    composable<SellerShowsRoute> { SellerShowsDestination(nav)(this, it) }
    composable<ScheduleShowRoute> { ScheduleShowDestination(nav)(this, it) }
    composable<OffersRoute> { OffersComposable(nav)(this, it) }
    composable<MessagesRoute> { MessagesDestination(scope, nav) { s -> refreshBadges(s) } }
    composable<ChatRoute> { ChatRouteContent(scope, nav)(this, it) }
    composable<NotificationsRoute> { NotificationsRouteContent(nav, scope)(this, it) }
    composable<ActivityRoute> { ActivityFeedRouteContent(AppGraph.badges, nav, scope)(this, it) }
    composable<RewardsRoute> { RewardsContent(nav)(this, it) }
    composable<CheckoutRoute> { ShowCartAppCheckoutDestination(nav)(this, it) }
    // Purchases and Buy again build the same OrdersRouteContent, so both open one orders list.
    // with makes it the receiver so its invoke takes only the entry.
    composable<PurchasesRoute> { with(OrdersRouteContent(nav, scope)) { invoke(it) } }
    composable<BuyerOrderRoute> { with(BuyerOrderComposable(nav, scope)) { invoke(it) } }
    composable<ReturnRequestRoute> { with(ReturnRequestComposable(nav, scope)) { invoke(it) } }
    composable<WriteReviewRoute> { WriteReviewDestination(nav, scope)(this, it) }
    composable<MyReviewsRoute> { MyReviewsComposable(nav)(this, it) }
}
