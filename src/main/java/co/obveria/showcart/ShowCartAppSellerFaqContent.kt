package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.sell.SellerFaqScreen

/**
 * Shows the seller FAQ, whose only action, back, pops the navigation stack. It takes the same
 * invoke(scope, entry) parameters as the other content classes here.
 */
class ShowCartAppSellerFaqContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SellerFaqScreen(onBack = { nav.popBackStack() })
    }
}
