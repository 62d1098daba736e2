package co.obveria.showcart.feature.live

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class LiveShowScreenLambda47(
    val state: LiveShowUiState,
    val isOpen: Boolean,
    val onDismiss: () -> Unit,
    val onAction: (LiveShowAction) -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Re-runs LiveShowPanel with the captured arguments; only the Composer p1 and the $force value
     * p2 are supplied per call.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        LiveShowPanel(
            state = state,
            isOpen = isOpen,
            onDismiss = onDismiss,
            onAction = onAction,
            modifier = modifier,
            `$composer` = p1,
            `$changed` = changed,
            `$changed1` = changed1,
            `$force` = p2
        )
    }
}
