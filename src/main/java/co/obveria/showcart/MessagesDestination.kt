/*
 * Adapts the messages screen to navigation, passing it AppGraph's API client and auth token and
 * turning its back and chat callbacks into NavHostController calls.
 */
package co.obveria.showcart

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.MessagesScreen

import kotlinx.coroutines.CoroutineScope

/** Inbox; leaving it refreshes the badge counts before going back. */
@Composable
internal fun MessagesDestination(
    scope: CoroutineScope,
    nav: NavHostController,
    refreshBadges: (CoroutineScope) -> Unit,
) {
    // refreshBadges gets the caller's scope and is called before the pop, so the badge refresh is
    // requested while this entry is still current.
    MessagesScreen(
        api = AppGraph.api,
        authToken = AppGraph.authToken,
        onBack = {
            refreshBadges(scope)
            nav.popBackStack()
        },
        onChat = { nav.navigate(ChatRoute(it)) },
    )
}
