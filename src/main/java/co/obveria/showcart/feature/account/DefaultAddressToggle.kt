/*
 * Shows a toggle row in a lazy list item that sets the isDefault flag of the address held in the
 * shared mutable state.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.Address

@Composable
internal fun LazyItemScope.DefaultAddressToggle(address: MutableState<Address>) {
    Spacer(Modifier.height(6.dp))
    // The remembered lambda reads address.value when called, so each toggle copies the current
    // address and changes only isDefault.
    ToggleRow(
        "Make this my default",
        address.value.isDefault,
        remember { { on: Boolean -> address.value = address.value.copy(isDefault = on) } },
        subtitle = "Used at checkout unless you pick another.",
    )
}
