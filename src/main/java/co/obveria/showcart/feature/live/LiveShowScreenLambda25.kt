/*
 * Captures every argument of one LiveShowScreenContent call so that the call can be repeated later
 * as a function of a Composer and an Int. Nothing is computed here: each stored field is handed
 * back unchanged, by name, whenever the object is invoked.
 */
package co.obveria.showcart.feature.live

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import co.obveria.showcart.live.WalletSummary

class LiveShowScreenLambda25(
    val title: String,
    val controller: LiveShowController,
    val onBack: () -> Unit,
    val content: @Composable (PaddingValues) -> Unit,
    val onAction: (LiveShowAction) -> Unit,
    val onSelect: (String) -> Unit,
    val modifier: Modifier,
    val summary: WalletSummary,
    val onFilter: (FilterChip) -> Unit,
    val onShare: () -> Unit,
    val onFollow: () -> Unit,
    val onLike: (String) -> Unit,
    val onSend: (String) -> Unit,
    val onGift: (String) -> Unit,
    val onBid: (String) -> Unit,
    val onPause: () -> Unit,
    val onResume: () -> Unit,
    val onLeave: () -> Unit,
    val onRetry: (String) -> Unit,
    val changed: Int,
    val changed2: Int,
    val changed3: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * p1 is forwarded as the composer even when it is null, and p2 becomes `$force`.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        // Field names are one off from parameter names: changed feeds `$changed`, changed2 feeds
        // `$changed1` and changed3 feeds `$changed2`. All three are Int, so swapping them would
        // pass the wrong value without a compile error.
        LiveShowScreenContent(
            title = title,
            controller = controller,
            onBack = onBack,
            content = content,
            onAction = onAction,
            onSelect = onSelect,
            modifier = modifier,
            summary = summary,
            onFilter = onFilter,
            onShare = onShare,
            onFollow = onFollow,
            onLike = onLike,
            onSend = onSend,
            onGift = onGift,
            onBid = onBid,
            onPause = onPause,
            onResume = onResume,
            onLeave = onLeave,
            onRetry = onRetry,
            `$changed` = changed,
            `$changed1` = changed2,
            `$changed2` = changed3,
            `$composer` = p1,
            `$force` = p2
        )
    }
}
