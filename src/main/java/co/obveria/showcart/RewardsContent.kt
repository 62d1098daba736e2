/*
 * Renders the rewards screen as a navigation destination, telling it the account handle and
 * whether any payment method or address is saved.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.feature.rewards.RewardsScreen

internal class RewardsContent(private val nav: NavHostController) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Back simply pops the current destination off the nav back stack.
    RewardsScreen(
        handle = AppGraph.handle,
        hasPayment = AppGraph.paymentMethods.isNotEmpty(),
        hasAddress = AppGraph.addresses.isNotEmpty(),
        onBack = { nav.popBackStack() },
    )
  }
}
