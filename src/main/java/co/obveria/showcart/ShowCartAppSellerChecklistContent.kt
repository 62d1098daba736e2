/*
 * Hosts the seller checklist, keeping completed step ids in remembered state seeded from
 * AppGraph.checklistCompleted and writing each change back there. Identity status is computed by
 * ApplicationFlow from AppGraph.sellerApplication, and verifying identity opens
 * SellerApplicationRoute.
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

import co.obveria.showcart.feature.sell.SellerChecklistScreen
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.ChecklistStep

/** Seller checklist: opening a step navigates to it and marks it as completed. */
class ShowCartAppSellerChecklistContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // remember reads AppGraph only when this composable first enters composition, so the local
        // state drives the screen while it is shown, and each step writes it back to keep AppGraph
        // in step.
        var done by remember { mutableStateOf(AppGraph.checklistCompleted) }
        SellerChecklistScreen(
            completed = done,
            identity = ApplicationFlow.identityState(AppGraph.sellerApplication),
            onStep = { step ->
                when (step) {
                    // Seller101 and GoLive have their own routes, and every other step opens
                    // SellRoute. In each case the id is added to done after navigation is
                    // requested.
                    ChecklistStep.Seller101 -> nav.navigate(SellerTrainingRoute)
                    ChecklistStep.GoLive -> nav.navigate(GoLiveRoute())
                    else -> nav.navigate(SellRoute)
                }
                done = done + step.id
                AppGraph.checklistCompleted = done
            },
            onVerifyIdentity = { nav.navigate(SellerApplicationRoute) },
            onClose = { nav.popBackStack() },
        )
    }
}
