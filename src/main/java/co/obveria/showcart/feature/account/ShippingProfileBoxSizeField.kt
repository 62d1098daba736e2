/*
 * Renders the settings row that edits the profile's box size. Each keystroke replaces the shared
 * profile state with a copy that carries the new text.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.account.ShippingProfile

/** "Box size (optional)" field. */
class ShippingProfileBoxSizeField(private val profileState: MutableState<ShippingProfile>) {
    /**
     * Declared on LazyItemScope, so it can only be called inside a lazy list item; the typed text
     * is stored exactly as entered.
     */
    @Composable
    operator fun LazyItemScope.invoke() =
        SettingsField(
            "Box size (optional)", profileState.value.boxSize,
            { t -> profileState.value = profileState.value.copy(boxSize = t) },
            placeholder = "Large box",
        )
}
