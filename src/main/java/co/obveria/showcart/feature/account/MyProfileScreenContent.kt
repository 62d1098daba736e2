package co.obveria.showcart.feature.account

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import co.obveria.showcart.account.MyProfileSummary

// Re-runs MyProfileScreen with the captured arguments when its scope recomposes.
class MyProfileScreenContent(
    val summary: MyProfileSummary,
    val onAction0: () -> Unit,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
) : (Composer?, Int) -> Unit {
    /**
     * The incoming int is ignored. Each re-run passes the captured changed with its lowest bit
     * always set, and changed1 exactly as captured.
     */
    override operator fun invoke(p1: Composer?, p2: Int) {
        MyProfileScreen(
            summary,
            onAction0,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5,
            modifier,
            p1,
            changed or 1,
            changed1,
        )
    }
}
