/*
 * Chooses what the sell destination shows. Accounts that already sell get the seller hub, which is
 * given the API client, the auth token, a display name and a revision value from AppGraph. Other
 * accounts get the entry screen, whose only action is going live. Each hub action navigates to its
 * own route.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.sell.SellerHubScreen
import co.obveria.showcart.network.ApiOrder

internal class SellDestination(private val nav: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry,
        ) {
            // The check runs on every recomposition of this destination, so the choice of screen
            // follows AppGraph each time it runs.
            if (AppGraph.sellsOnThisAccount()) {
                // The display name uses the API account's value and falls back to
                // AppGraph.displayName when the account is null. For editing, a null listing id
                // becomes an empty string, so the call opens ItemEditorRoute("").
                SellerHubScreen(
                    api = AppGraph.api,
                    authToken = AppGraph.authToken,
                    displayName = AppGraph.apiAccount?.displayName ?: AppGraph.displayName,
                    onGoLive = remember(nav) { { nav.navigate(GoLiveRoute()) } },
                    onEditItem = remember(nav) { { listingId: String? -> nav.navigate(ItemEditorRoute(listingId ?: "")) } },
                    onSellerShows = remember(nav) { { nav.navigate(SellerShowsRoute) } },
                    onOrderClick = remember(nav) { { order: ApiOrder -> nav.navigate(SellerOrderRoute(order.id)) } },
                    onEditProfile = remember(nav) { { nav.navigate(EditProfileRoute) } },
                    onPayoutAccount = remember(nav) { { nav.navigate(PayoutAccountRoute) } },
                    revision = AppGraph.sellerRevision,
                )
            } else {
                // Accounts that don't sell yet get the entry screen instead of the hub.
                SellScreen(onGoLive = remember(nav) { { nav.navigate(GoLiveRoute()) } })
            }
        }
    }
