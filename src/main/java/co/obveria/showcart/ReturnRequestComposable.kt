/*
 * Shows the return-request screen for the orderId decoded from the ReturnRequestRoute in the back
 * stack entry. It passes the app-wide api and auth token, plus two remembered callbacks that close
 * the screen.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import co.obveria.showcart.feature.shop.ReturnRequestScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReturnRequestComposable(
    private val nav: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val route: ReturnRequestRoute = backStackEntry.toRoute()
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        // launch does not suspend, so popBackStack runs right away while the sync keeps running on
        // coroutineScope.
        val onDone = remember(coroutineScope, nav) {
            // Refresh the local orders store, then pop back.
            { coroutineScope.launch { syncOrders() }; nav.popBackStack(); Unit }
        }
        ReturnRequestScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            orderId = route.orderId,
            onBack = onBack,
            onDone = onDone,
        )
    }
}
