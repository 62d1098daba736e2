/*
 * Stores the profile summary, six callbacks and a modifier so the screen can be invoked later
 * without arguments.
 */
package co.obveria.showcart.feature.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import co.obveria.showcart.account.MyProfileSummary

// Runs MyProfileScreen with the captured arguments.
class MyProfileScreenContent(
    val summary: MyProfileSummary,
    val onAction0: () -> Unit,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
) {
    @Composable
    operator fun invoke() {
        // The arguments are passed by position, so reordering the onAction parameters here or in
        // MyProfileScreen silently swaps which action each button fires.
        MyProfileScreen(
            summary,
            onAction0,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5,
            modifier,
        )
    }
}
