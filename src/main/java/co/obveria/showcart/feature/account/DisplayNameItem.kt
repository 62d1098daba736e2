/*
 * A settings row for the display name, backed by displayNameState. Any edit also sets
 * attemptedState to false, so errorFor then sees the flag as false rather than true.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import co.obveria.showcart.account.ProfileFieldProblem

internal class DisplayNameItem(
    private val displayNameState: MutableState<String>,
    private val attemptedState: MutableState<Boolean>,
    private val problem: ProfileFieldProblem?,
) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit {
        val name = displayNameState.value
        val onValueChange = remember {
            { v: String ->
                displayNameState.value = v
                // Clearing the flag means an error computed with attempted set to true is
                // recomputed as soon as the user starts correcting the name.
                attemptedState.value = false
            }
        }
        SettingsField(
            label = "Display name",
            value = name,
            onValueChange = onValueChange,
            placeholder = "Your name",
            error = errorFor(problem, attemptedState.value, "name")
        )
    }
}
