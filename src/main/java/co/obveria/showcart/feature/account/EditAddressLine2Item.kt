/*
 * Renders the second address line field, labelled for the shipping country, with no error wiring
 * because it takes no failure or attempted state.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.ShippingCountry

internal class EditAddressLine2Item(
    private val country: ShippingCountry,
    private val address: MutableState<Address>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only line2 differs in the Address copy written back on each edit.
        SettingsField(
            label = country.line2Label,
            value = address.value.line2,
            onValueChange = { address.value = address.value.copy(line2 = it) },
        )
    }

}
