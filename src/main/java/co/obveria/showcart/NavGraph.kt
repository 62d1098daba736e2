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
    composable<SearchRoute> { ShowCartAppLambda27(nav)(this, it) }
    composable<CategoryRoute> { CategoryShopComposable(badges, nav)(this, it) }
    composable<SearchQueryRoute> { ShopSearchRouteContent(badges, nav)(this, it) }
    composable<ListingRoute> { ItemDestination(badges, nav, scope)(this, it) }
    composable<CartRoute> { CartDestination(nav, scope) { s -> refreshBadges(s) }(this, it) }
    composable<ShopCheckoutRoute> { ShopCheckoutDestination(nav, scope)(this, it) }
    composable<SavedRoute> { SavedScreenDestination(badges, nav, scope)(this, it) }
    composable<FollowingRoute> { FollowingComposable(nav)(this, it) }
    composable<StoreRoute> { StoreDestination(it, badges, nav) }
    composable<SellerRoute> { SellerDestination(it, badges, nav) }
    composable<PurchasesRoute> { with(OrdersRouteContent(nav, scope)) { invoke(it) } }
    composable<BuyerOrderRoute> { with(BuyerOrderComposable(nav, scope)) { invoke(it) } }
    composable<ReturnRequestRoute> { with(ReturnRequestComposable(nav, scope)) { invoke(it) } }
    composable<WriteReviewRoute> { WriteReviewDestination(nav, scope)(this, it) }
    composable<MyReviewsRoute> { MyReviewsComposable(nav)(this, it) }
}
