/*
 * Shows the seller status screen for the status stored in AppGraph, or Submitted when none is
 * stored. It passes the screen three callbacks that either navigate onward or pop the back stack.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.seller.SellerStatus

@Composable
internal fun AnimatedContentScope.SellerStatusDestination(nav: NavHostController, entry: NavBackStackEntry) {
    val status = AppGraph.sellerStatus ?: SellerStatus.Submitted
    // Approved sellers go on to training, sellers with live access to the checklist; anyone else just goes back.
    val onPrimaryAction: () -> Unit = remember(nav) {
        {
            // The status is read again when the button is clicked rather than taken from `status`,
            // so the route follows AppGraph's value at that moment; a null status falls to
            // popBackStack even though the screen showed Submitted.
            when (AppGraph.sellerStatus) {
                SellerStatus.Approved, SellerStatus.UnderReviewPostTraining ->
                    nav.navigate(SellerTrainingRoute)
                SellerStatus.LiveAccessGranted ->
                    nav.navigate(SellerChecklistRoute)
                else -> nav.popBackStack()
            }
        }
    }
    // remember(nav) keeps these lambdas the same across recompositions until the controller
    // changes.
    val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
    val onFaq = remember(nav) { { nav.navigate(SellerFaqRoute) } }
    co.obveria.showcart.feature.sell.SellerStatusScreen(
        status = status,
        onPrimaryAction = onPrimaryAction,
        onBack = onBack,
        onFaq = onFaq,
    )
}
