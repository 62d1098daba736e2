package co.obveria.showcart.feature.sell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.network.ApiShow
import co.obveria.showcart.network.ShowCartApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Trailing action cluster for one row in the seller's show list.
 *
 * - Live row: a single "ON AIR" tag in the `liveIndicator` color.
 * - Other rows: "Start now", "Edit" and "Cancel" links.
 *
 * Tapping "Start now" or "Edit" hands off to the caller's callbacks; "Cancel" does nothing without a
 * [token], otherwise it cancels the show in the background.
 */
@Composable
internal fun SellerShowActions(
    show: ApiShow,
    onStart: (ApiShow) -> Unit,
    onEdit: (ApiShow) -> Unit,
    token: String?,
    scope: CoroutineScope,
    api: ShowCartApi,
    refresh: MutableState<Int>,
) {
    // Live rows get no actions, so a show that is on air cannot be started, edited or cancelled
    // from this row.
    if (show.live) {
        Tag("ON AIR", ShowCartTheme.color.liveIndicator)
    } else {
        LinkText("Start now") { onStart(show) }
        LinkText("Edit") { onEdit(show) }
        LinkText("Cancel", true) {
            // Without a token, the tap is ignored and no request is launched.
            token ?: return@LinkText
            // Runs in the caller's scope so the tap handler returns at once; refresh is handed
            // along with the show.
            scope.launch { cancelShowAndRefresh(api, token, show, refresh) }
        }
    }
}
