/*
 * Shows a preview sentence built from the profile's summary, placed below an 8 dp gap. It reads
 * the shared profile state while composing, so it recomposes whenever that state changes.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.ShippingProfile

/** The preview sentence that tells the seller what buyers will see. */
class ShippingProfileSummaryNote(private val profileState: MutableState<ShippingProfile>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(8.dp))
        // The summary comes from the profile's current value on each composition, and only the
        // "Buyers will see:" prefix is fixed.
        SectionNote("Buyers will see: ${profileState.value.summary}")
    }
}
