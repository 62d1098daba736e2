package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.NotificationsScreen

import kotlinx.coroutines.CoroutineScope

/** Notifications inbox. Opens a notification's link in the relevant screen. */
internal class NotificationsRouteContent(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        // Badges refresh on each onChanged report but not on back. Every link goes to openLink
        // together with nav and the notification's actor.
        NotificationsScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            onBack = { nav.popBackStack() },
            onOpenAction = { actionUrl, actor -> openLink(nav, actionUrl, actor) },
            onOpenSettings = { nav.navigate(NotificationSettingsRoute) },
            onChanged = { refreshBadges(scope) },
        )
    }
}
