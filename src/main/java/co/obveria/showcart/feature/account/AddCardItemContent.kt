/*
 * Edits a card's expiry and security code, writing what the user types into the shared entry
 * state. Expiry keeps its raw digits in expiryText while the parsed month and year go into entry;
 * the security code lives only in entry. Each field's error text comes from addCardErrorFor, given
 * problem, attempted and the field's CardField.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import co.obveria.showcart.account.CardEntry
import co.obveria.showcart.account.CardField
import co.obveria.showcart.account.CardProblem

/**
 * Expiry and security code side by side in a two-column row; both halves take an equal share of
 * the row width.
 */
@Composable
internal fun LazyItemScope.AddCardItemContent(
    expiryText: MutableState<String>,
    problem: CardProblem,
    attempted: MutableState<Boolean>,
    entry: MutableState<CardEntry>,
) {
    // If the two fields differ in height, both stay anchored to the top of the row.
    Row(verticalAlignment = Alignment.Top) {
        Box(Modifier.weight(1f)) {
            // Typing "12/3" leaves digits "123", so the month is 12 and the year is 0. Typing
            // "1234" gives year 2034. A missing month also becomes 0, and the display mask comes
            // only from the visual transformation.
            SettingsField(
                label = "Expiry",
                value = expiryText.value,
                onValueChange = { typed ->
                    // Keeps at most MMYY; the year only counts once both of its digits are typed.
                    val digits = typed.filter(Char::isDigit).take(4)
                    expiryText.value = digits
                    entry.value = entry.value.copy(
                        expiryMonth = digits.take(2).toIntOrNull() ?: 0,
                        expiryYear = digits.drop(2)
                            .takeIf { it.length == 2 }
                            ?.toIntOrNull()
                            ?.plus(2000)
                            ?: 0,
                    )
                },
                placeholder = "MM/YY",
                keyboardType = KeyboardType.Number,
                error = addCardErrorFor(problem, attempted, CardField.Expiry),
                visualTransformation = GroupingTransformation.expiry,
            )
        }
        Box(Modifier.weight(1f)) {
            // Input is cut to the brand's cvcLength: with length 3, "12a34" becomes "123". The
            // placeholder shows one dot per expected digit.
            SettingsField(
                label = "Security code",
                value = entry.value.cvc,
                onValueChange = { typed ->
                    val e = entry.value
                    entry.value = e.copy(cvc = typed.filter(Char::isDigit).take(e.brand.cvcLength))
                },
                placeholder = "•".repeat(entry.value.brand.cvcLength),
                keyboardType = KeyboardType.NumberPassword,
                error = addCardErrorFor(problem, attempted, CardField.Cvc),
            )
        }
    }
}
