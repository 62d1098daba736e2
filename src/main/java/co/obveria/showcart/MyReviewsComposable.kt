/*
 * Shows the user's reviews screen for a navigation destination, passing it the AppGraph api and
 * token. Its callbacks pop back, push a write-review route for an id, or open purchases.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.shop.MyReviewsScreen

// MyReviewsScreen: write a review for a store or open purchases.
internal class MyReviewsComposable(private val nav: NavHostController) {
    @Composable
    operator fun invoke(s: AnimatedContentScope, e: NavBackStackEntry) {
        val api = AppGraph.api
        val token = AppGraph.authToken
        val back: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // remember(nav) rebuilds these callbacks only when the controller instance changes.
        val writeReview = remember(nav) { { id: String -> nav.navigate(WriteReviewRoute(id)) } }
        val openPurchases = remember(nav) { { nav.navigate(PurchasesRoute) } }
        MyReviewsScreen(api, token, back, writeReview, openPurchases)
    }
}
