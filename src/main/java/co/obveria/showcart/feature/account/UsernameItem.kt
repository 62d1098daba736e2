/*
 * A settings row for the username, backed by handleState. Each edit writes the new text and sets
 * attemptedState to false. The field shows a fixed hint warning that renaming breaks links to the
 * old username, and its error comes from errorFor with the "handle" key.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import co.obveria.showcart.account.ProfileFieldProblem

internal class UsernameItem(
    private val handleState: MutableState<String>,
    private val attemptedState: MutableState<Boolean>,
    private val problem: ProfileFieldProblem?,
) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit {
        val handle = handleState.value
        val onValueChange = remember {
            { v: String ->
                handleState.value = v
                // Typing resets the attempted flag, so errorFor is next called with false as soon
                // as the username changes.
                attemptedState.value = false
            }
        }
        SettingsField(
            label = "Username",
            value = handle,
            onValueChange = onValueChange,
            placeholder = "jordanlee",
            error = errorFor(problem, attemptedState.value, "handle"),
            hint = "Letters, numbers, underscores and full stops. Changing it breaks links to your old one."
        )
    }
}
