package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

private class AccountRouteContent(
    private val nav: NavHostController,
    private val sellPitch: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
    // onSell navigates nowhere; it only sets sellPitch to true. It is remembered without keys,
    // which holds because sellPitch is fixed per instance.
    AccountScreen(
        onOpenPurchases = remember(nav) { { nav.navigate(PurchasesRoute) } },
        onOpenSeller = remember(nav) { { handle -> nav.navigate(SellerRoute(handle)) } },
        onOpenRoute = remember(nav) { { route -> nav.navigate(route) } },
        onOpenRewards = remember(nav) { { nav.navigate(RewardsRoute) } },
        onSell = remember { { sellPitch.value = true } },
    )
    
    }
}
