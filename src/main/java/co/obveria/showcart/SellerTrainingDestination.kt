/*
 * Hosts the seller training screen and keeps the set of completed training ids both in local
 * Compose state and in AppGraph. Finishing turns the user into a seller with live access, records
 * the Seller101 checklist step and replaces training with the checklist.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.obveria.showcart.seller.ChecklistStep
import co.obveria.showcart.seller.SellerStatus

@Composable
internal fun AnimatedContentScope.SellerTrainingDestination(nav: NavHostController, entry: NavBackStackEntry) {
    // Seeded from AppGraph only on first composition; onTrainingCompleted then updates both copies
    // so they stay equal.
    var done by remember { mutableStateOf(AppGraph.trainingCompleted) }
    val onTrainingCompleted: (Set<String>) -> Unit = remember {
        { completed ->
            done = completed
            AppGraph.trainingCompleted = completed
        }
    }
    val onFinish = remember(nav) {
        {
            AppGraph.isSeller = true
            AppGraph.sellerStatus = SellerStatus.LiveAccessGranted
            // Set addition leaves the set unchanged if Seller101 is already present, so finishing
            // twice adds no duplicate.
            AppGraph.checklistCompleted = AppGraph.checklistCompleted + ChecklistStep.Seller101.id
            nav.navigate(SellerChecklistRoute) {
                // Removing training inclusively turns a stack ending in Status, Training into
                // Status, Checklist, so back skips training.
                popUpTo<SellerTrainingRoute> { inclusive = true }
            }
        }
    }
    val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
    co.obveria.showcart.feature.sell.SellerTrainingScreen(
        initialCompleted = done,
        onTrainingCompleted = onTrainingCompleted,
        onFinish = onFinish,
        onBack = onBack,
    )
}
