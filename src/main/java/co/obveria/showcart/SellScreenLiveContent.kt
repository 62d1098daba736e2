/*
 * Draws an off-air selling panel: a status row, a title, a hint and two buttons, where only Go
 * live is wired, to the callback given at construction.
 */
package co.obveria.showcart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.LiveBadge
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * The class keeps no state besides the callback, so each tap on Go live calls onGoLive again and
 * no guard against repeated taps exists here.
 */
class SellScreenLiveContent(private val onGoLive: () -> Unit) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Vertical centering lines up the badge and caption, which can differ in height.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LiveBadge(label = "OFF AIR")
                ThemedText("No show running", style = ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary)
            }
            ThemedText("Go live", style = ShowCartTheme.type.title)
            ThemedText("Start a show now, or schedule one so buyers get a reminder.",
                style = ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // weight(1f) hands this button all width left after Schedule takes its natural
                // size, so the primary action fills the row.
                PrimaryButton("Go live", onClick = onGoLive, modifier = Modifier.weight(1f))
                // Scheduling has no action yet
                SecondaryButton("Schedule", onClick = { })
            }
        }
    }
}
