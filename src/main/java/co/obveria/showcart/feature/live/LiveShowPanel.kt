/*
 * Shows the viewer menu as a bottom sheet. It has a heading with the show title, or the host
 * handle when the title is blank, then one tappable row for each action that
 * ShowMenuAction.forViewer returns. Each row reports its action through onAction. The panel never
 * changes isOpen itself; the caller decides when it closes.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.live.ShowMenuAction

/**
 * The ⋮ panel of a show: every [ShowMenuAction] a viewer gets, over a dimmed backdrop that
 * dismisses it. Nothing is drawn while [isOpen] is false.
 */
@Composable
fun LiveShowPanel(
    state: LiveShowUiState,
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onAction: (ShowMenuAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning early emits nothing, so anything the sheet remembers is dropped and starts fresh
    // the next time it opens.
    if (!isOpen) return
    BottomSheetFrame(onDismiss, modifier, verticalPadding = 14.dp) {
        // The padding is set here rather than on the frame, so the heading lines up with the 22 dp
        // inset of the rows below.
        ThemedText(
            if (state.showTitle.isBlank()) "@${state.hostHandle}" else state.showTitle,
            ShowCartTheme.type.headline,
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 8.dp),
            maxLines = 1,
        )
        // A viewer is never the host in the buyer's room.
        ShowMenuAction.forViewer(isHost = false).forEach { action ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onAction(action) }
                    .padding(horizontal = 22.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Actions flagged destructive use the danger colour; all others use the primary
                // content colour.
                ThemedText(
                    action.label,
                    ShowCartTheme.type.bodyStrong,
                    color = if (action.destructive) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentPrimary,
                )
                // The description line is optional, so rows without one are shorter.
                if (action.description.isNotBlank()) {
                    ThemedText(action.description, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
                }
            }
        }
    }
}
