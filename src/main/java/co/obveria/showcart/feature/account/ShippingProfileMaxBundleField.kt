/*
 * Renders the editable "most items in one parcel" row of the shipping profile and shows the
 * caller-supplied contradiction text as the field's warning. Each edit is parsed to an integer and
 * copied into the shared profile state.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import co.obveria.showcart.account.ShippingProfile

/** "Most items in one parcel" field with the contradiction warning. */
class ShippingProfileMaxBundleField(
    private val contradiction: String?,
    private val profileState: MutableState<ShippingProfile>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val max = profileState.value.maxBundleSize
        // Non-digits are stripped before parsing, so "1a2" stores 12 and a minus sign can never
        // survive; empty input or a number too large for Int stores null, which shows as the "No
        // limit" placeholder.
        SettingsField(
            "Most items in one parcel", max?.toString().orEmpty(),
            { t -> profileState.value = profileState.value.copy(maxBundleSize = t.filter { it.isDigit() }.toIntOrNull()) },
            placeholder = "No limit", keyboardType = KeyboardType.Number, warning = contradiction,
            hint = "Set 1 for anything fragile or oddly sized that must ship alone.",
        )
    }
}
