package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.feature.sell.ScheduleShowScreen

/** Opens `ScheduleShowScreen` with the `showId` nav arg; a blank id is passed as null (a new show). */
class ScheduleShowDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toRoute reads the typed route from this entry's arguments. Its showId may be null or
        // blank.
        val route = backStackEntry.toRoute<ScheduleShowRoute>()
        // The title is the account's display name plus " — Live". It is empty when there is no
        // apiAccount or no displayName. Seller data is refreshed before popping.
        ScheduleShowScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            showId = route.showId.takeIf { !it.isNullOrBlank() },
            onBack = { nav.popBackStack() },
            onScheduled = {
                // Scheduling changes the seller's data, so refresh it.
                AppGraph.sellerChanged()
                nav.popBackStack()
            },
            title = AppGraph.apiAccount?.displayName?.let { "$it — Live" } ?: "",
        )
    }
}
