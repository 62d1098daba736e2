/*
 * Renders the optional phone field with a fixed label and hint, not tied to the shipping country
 * or to any error.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import co.obveria.showcart.account.Address

internal class EditAddressPhoneItem(
    private val address: MutableState<Address>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Edits copy the Address with only phone changed, and KeyboardType.Phone requests a phone
        // keypad.
        SettingsField(
            label = "Phone (optional)",
            value = address.value.phone,
            onValueChange = { address.value = address.value.copy(phone = it) },
            keyboardType = KeyboardType.Phone,
            hint = "Couriers use this when they can't find the address.",
        )
    }

}
