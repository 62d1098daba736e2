/*
 * Shows the payout account screen and, once the screen reports a save, replaces the local payout
 * list in AppGraph with a copy of the result. The destination keeps only the NavHostController;
 * the api and token are read from AppGraph each time it composes. In onSaved the steps run in a
 * fixed order: write payoutAccounts, then call sellerChanged(), then pop.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import co.obveria.showcart.account.PayoutAccount
import co.obveria.showcart.account.PayoutRail
import co.obveria.showcart.feature.sell.PayoutAccountScreen

/**
 * The seller's payout account. Saving mirrors the account into [AppGraph.payoutAccounts].
 */
class PayoutAccountDestination(private val nav: NavHostController) {
    /**
     * The invoke operator lets the nav graph call this object directly as a composable.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Going back without saving only pops, so the earlier local payout list stays as it was.
        PayoutAccountScreen(
            api = AppGraph.api,
            token = AppGraph.authToken,
            onBack = { nav.popBackStack() },
            onSaved = { saved ->
                // Mirror the saved payout locally; at most one account.
                AppGraph.payoutAccounts = if (saved.isSet) {
                    // This builds a single Bank account with a fixed id, marked as default and
                    // verified; when last4 is blank it falls back to the last four characters of
                    // upiId, so "seller@okbank" gives "bank".
                    listOf(
                        PayoutAccount(
                            id = "server-payout",
                            rail = PayoutRail.Bank,
                            last4 = saved.last4.ifBlank { saved.upiId.takeLast(4) },
                            holderName = saved.holderName,
                            isDefault = true,
                            verified = true,
                        ),
                    )
                } else {
                    // If the save reports no account set, the local list is cleared instead of
                    // keeping an old entry.
                    emptyList() // no payout account set
                }
                // Refresh the seller's data.
                AppGraph.sellerChanged()
                nav.popBackStack()
            },
        )
    }
}
