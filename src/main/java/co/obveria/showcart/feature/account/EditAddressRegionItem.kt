/*
 * Renders the region field, labelled for the shipping country, and gets its error from errorFor,
 * given the failure, the attempted flag and the "region" key.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressProblem
import co.obveria.showcart.account.ShippingCountry
import kotlin.Pair

internal class EditAddressRegionItem(
    private val country: ShippingCountry,
    private val address: MutableState<Address>,
    private val failure: Pair<AddressProblem, String>?,
    private val attempted: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Assigning a new Address copy with only region changed to the MutableState is what makes
        // Compose redraw the field.
        SettingsField(
            label = country.regionLabel,
            value = address.value.region,
            onValueChange = { address.value = address.value.copy(region = it) },
            error = errorFor(failure, attempted, "region"),
        )
    }

}
