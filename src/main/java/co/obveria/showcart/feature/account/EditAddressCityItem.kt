/*
 * Renders the city field of the address editor, labelled for the shipping country, and passes the
 * failure, the attempted flag and the "city" key to errorFor for its error.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.Address
import co.obveria.showcart.account.AddressProblem
import co.obveria.showcart.account.ShippingCountry
import kotlin.Pair

internal class EditAddressCityItem(
    private val country: ShippingCountry,
    private val address: MutableState<Address>,
    private val failure: Pair<AddressProblem, String>?,
    private val attempted: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each edit replaces the whole Address with a copy that differs only in city, so Compose
        // sees the state change.
        SettingsField(
            label = country.cityLabel,
            value = address.value.city,
            onValueChange = { address.value = address.value.copy(city = it) },
            error = errorFor(failure, attempted, "city"),
        )
    }

}
