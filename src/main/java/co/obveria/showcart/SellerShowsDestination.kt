/*
 * Lists a seller's shows and sends each action to another route. Scheduling pushes
 * ScheduleShowRoute with no id, and opening a show pushes it with that show's id. Going live
 * pushes GoLiveRoute.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.sell.SellerShowsScreen

/** A seller's shows: a new one can be scheduled, an existing one rescheduled or taken live. */
class SellerShowsDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back only pops here and does not call AppGraph.sellerChanged(), unlike the order and
        // payout destinations.
        SellerShowsScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            onBack = { nav.popBackStack() },
            onSchedule = { nav.navigate(ScheduleShowRoute()) },
            onOpenShow = { show -> nav.navigate(ScheduleShowRoute(showId = show.id)) },
            onGoLive = { show -> nav.navigate(GoLiveRoute(show.id)) },
        )
    }
}
