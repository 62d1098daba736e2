/*
 * Renders the cardholder-name input bound to a shared card entry state, writing each edit back
 * into that state and showing an error only when addCardErrorFor reports one for the name field.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.CardEntry
import co.obveria.showcart.account.CardField
import co.obveria.showcart.account.CardProblem

/**
 * The name-on-card field.
 */
internal class AddCardNameField(
    private val entry: MutableState<CardEntry>,
    private val problem: CardProblem?,
    private val attempted: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        val name = entry.value.name
        val nameError = addCardErrorFor(problem, attempted, CardField.Name)
        // Each change copies the whole entry with only the name replaced, so the other card values
        // are kept and the field recomposes from the new state.
        SettingsField(
            label = "Name on card",
            value = name,
            onValueChange = { entry.value = entry.value.copy(name = it) },
            placeholder = "As printed on the card",
            error = nameError,
        )
    }
}
