/*
 * Renders the confirm-new-password field, writing each edit into the shared change state and
 * showing the problem's message only when a submit was attempted and the problem is Mismatch.
 */
package co.obveria.showcart.feature.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import co.obveria.showcart.account.PasswordChange
import co.obveria.showcart.account.PasswordProblem

/**
 * Confirm-password row in an item {}. The mismatch error only shows once a
 * submit has been attempted.
 */
@Composable
private fun ChangePasswordItem(
    problem: PasswordProblem?,
    changeState: MutableState<PasswordChange>,
    attemptedState: MutableState<Boolean>,
) {
    val change = changeState.value
    // The callback is remembered without keys, so it is built once; it reads changeState.value at
    // call time rather than the captured change, so it never copies stale fields.
    SettingsField(
        "Confirm new password", change.confirm,
        onValueChange = remember {
            { confirm: String -> changeState.value = changeState.value.copy(confirm = confirm) }
        },
        password = true,
        error = if (attemptedState.value && problem == PasswordProblem.Mismatch) problem?.message else null,
    )
}
