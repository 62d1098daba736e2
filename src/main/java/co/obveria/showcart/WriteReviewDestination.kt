/*
 * Shows the review form for one order by rebuilding the typed WriteReviewRoute from the back stack
 * entry's arguments. Posting a review goes through ReviewOrderAction with the decoded order id
 * wrapped as OrderId. When the screen reports submission, an order sync is launched in the held
 * scope and the screen pops back.
 */
package co.obveria.showcart

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import co.obveria.showcart.feature.shop.WriteReviewScreen
import co.obveria.showcart.orders.OrderId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Typed wrapper around WriteReviewScreen.

/**
 * Typed route destination for [WriteReviewScreen].
 */
class WriteReviewDestination(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Construct route from navBackStackEntry
        val bundle = backStackEntry.arguments ?: Bundle()
        // Maps each declared argument name to its nav type, which decodeArguments needs to read
        // every bundle value with the right type.
        val routeTypes = backStackEntry.destination.arguments.mapValues{ it.value.type }
        val route: WriteReviewRoute = WriteReviewRoute.serializer().decodeArguments(bundle, routeTypes)

        // The sync is launched rather than awaited, so the pop happens at once and the sync keeps
        // running in the held scope after this screen leaves composition.
        WriteReviewScreen(
            api = AppGraph.api,
            authToken = AppGraph.authToken,
            orderId = (route.orderId),
            onBack = {
                nav.popBackStack()
            },
                    onSubmitted = {
                scope.launch { syncOrdersCoroutine() }
                        nav.popBackStack()
                    },
            postReview = { stars, text -> ReviewOrderAction()(OrderId(route.orderId), stars, text) },
        )
    }
}
