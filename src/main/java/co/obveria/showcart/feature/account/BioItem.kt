/*
 * A settings row for editing the seller's bio, held in bioState. Each keystroke is written
 * straight back to bioState, and the counter below the field is rebuilt from its length, so 42
 * characters show as "42/160".
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import co.obveria.showcart.account.ProfileFieldProblem

internal class BioItem(
    private val bioState: MutableState<String>,
    private val problem: ProfileFieldProblem?,
    private val attemptedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit {
        val bio = bioState.value
        // The remembered lambda is one instance across recompositions. Unlike the name and
        // username rows, it leaves attemptedState unchanged, so the bio error keeps its attempted
        // flag while the user types.
        val onValueChange = remember {
            { v: String ->
                bioState.value = v
            }
        }
        SettingsField(
            label = "Bio",
            value = bio,
            onValueChange = onValueChange,
            placeholder = "Tell buyers what you sell, or what you collect",
            error = errorFor(problem, attemptedState.value, "bio"),
            counter = "${bioState.value.length}/160"
        )
    }
}
