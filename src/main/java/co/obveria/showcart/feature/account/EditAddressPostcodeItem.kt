/*
 * Renders the postcode field, labelled for the shipping country, writing edits back into the
 * Address state and taking its error from errorFor, given the failure, the attempted flag and the
 * "postcode" key.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressProblem
import co.obveria.showcart.account.ShippingCountry
import kotlin.Pair

internal class EditAddressPostcodeItem(
    private val country: ShippingCountry,
    private val address: MutableState<Address>,
    private val failure: Pair<AddressProblem, String>?,
    private val attempted: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // KeyboardType.Ascii requests a keyboard limited to ASCII characters, and each edit
        // assigns a copy with only postcode changed.
        SettingsField(
            label = country.postcodeLabel,
            value = address.value.postcode,
            onValueChange = { address.value = address.value.copy(postcode = it) },
            keyboardType = KeyboardType.Ascii,
            error = errorFor(failure, attempted, "postcode"),
        )
    }

}
