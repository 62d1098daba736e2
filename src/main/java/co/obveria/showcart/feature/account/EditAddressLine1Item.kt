/*
 * Renders the first address line field, labelled for the shipping country, and gets the error it
 * shows from errorFor, given the failure, the attempted flag and the "line1" key.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressProblem
import co.obveria.showcart.account.ShippingCountry
import kotlin.Pair

internal class EditAddressLine1Item(
    private val country: ShippingCountry,
    private val address: MutableState<Address>,
    private val failure: Pair<AddressProblem, String>?,
    private val attempted: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each keystroke assigns a copy of the Address with only line1 changed, which triggers
        // recomposition of readers of the state.
        SettingsField(
            label = country.line1Label,
            value = address.value.line1,
            onValueChange = { address.value = address.value.copy(line1 = it) },
            error = errorFor(failure, attempted, "line1"),
        )
    }

}
