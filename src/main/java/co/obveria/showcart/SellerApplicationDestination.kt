/*
 * Hosts the seller application form. It keeps the draft in local composition state, seeded from
 * AppGraph, and writes each edit back to AppGraph so that both copies match.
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

import co.obveria.showcart.feature.sell.SellerApplicationScreen
import co.obveria.showcart.seller.SellerApplication
import co.obveria.showcart.seller.SellerStatus

internal class SellerApplicationDestination(private val nav: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry,
        ) {
            // Without a key, remember seeds the draft only once, when this destination enters
            // composition. Later changes to AppGraph.sellerApplication made elsewhere do not reach
            // the form.
            var form by remember { mutableStateOf(AppGraph.sellerApplication) }
            SellerApplicationScreen(
                application = form,
                fees = AppGraph.fees,
                onApplication = remember { { updated: SellerApplication -> form = updated; AppGraph.sellerApplication = updated } },
                onDone = remember(nav) {
                    {
                        // The status is set to Submitted before navigating. The inclusive popUpTo
                        // also removes the application route from the back stack, so going back
                        // from the status screen skips the form.
                        AppGraph.sellerStatus = SellerStatus.Submitted
                        nav.navigate(SellerStatusRoute) { popUpTo<SellerApplicationRoute> { inclusive = true } }
                    }
                },
                onExit = remember(nav) { { nav.popBackStack() } },
                onOpenFaq = remember(nav) { { nav.navigate(SellerFaqRoute) } },
            )
        }
    }
