/*
 * Turns the account screen into a navigation destination: each callback either pushes a route on
 * the held NavHostController or forwards to the upsell lambda passed in at construction.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AccountRouteContent(
    private val nav: NavHostController,
    private val onUpsell: () -> Unit,
) {
    /**
     * Each lambda is remembered with nav as its key, so AccountScreen gets the same instances
     * across recompositions until the controller changes; scope and entry are not read.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
    // onSell navigates nowhere; it only opens the seller upsell.
    AccountScreen(
        onPurchases = remember(nav) { { nav.navigate(PurchasesRoute) } },
        onSeller = remember(nav) { { handle -> nav.navigate(SellerRoute(handle)) } },
        onSetting = remember(nav) { { route -> nav.navigate(route) } },
        onRewards = remember(nav) { { nav.navigate(RewardsRoute) } },
        onSell = onUpsell,
    )
    
    }
}
