package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import co.obveria.showcart.account.CardEntry
import co.obveria.showcart.account.CardField
import co.obveria.showcart.account.CardProblem

/**
 * The number field; the helper shows the detected network once four digits are in, or a test-card hint before that.
 *
 * Only digits are kept, at most 19. They are grouped as you type, using the longest length the brand allows.
 */
internal class AddCardNumberField(
    private val entry: MutableState<CardEntry>,
    private val problem: CardProblem?,
    private val attempted: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        val digits = entry.value.digits
        // Spaces are visual only; the stored value stays bare digits. lengths must be non-empty,
        // since max() throws on an empty list. The brand name must match "Amex" exactly.
        val grouped = GroupingTransformation.forCard(
            isAmex = entry.value.brand.name == "Amex",
            maxLength = entry.value.brand.lengths.max(),
        )
        val numberError = addCardErrorFor(problem, attempted, CardField.Number)
        // The brand label shows from four digits on; before that the helper offers the test
        // number.
        val network =
            if (entry.value.digits.length >= 4) entry.value.brand.label
            else "Test card: 4242 4242 4242 4242"
        // Pasting "4242-4242 4242 4242 12345" keeps 21 digits after filtering, then the first 19.
        SettingsField(
            label = "Card number",
            value = digits,
            onValueChange = { typed ->
                entry.value = entry.value.copy(
                    number = typed.filter { it.isDigit() }.take(19)
                )
            },
            placeholder = "4242 4242 4242 4242",
            keyboardType = KeyboardType.Number,
            hint = network,
            error = numberError,
            visualTransformation = grouped,
        )
    }
}
