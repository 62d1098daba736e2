package co.obveria.showcart

import android.content.Context
import androidx.compose.runtime.MutableState
import co.obveria.showcart.network.ApiAppRelease
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts installing the pending release in the card's coroutine scope. */
private fun startUpdateDownload(scope: CoroutineScope, context: Context, update: ApiAppRelease) {
    scope.launch {
        // If the in-app download reports failure, the release URL opens in the browser instead.
        if (!downloadUpdate(context, update)) openInBrowser(context, update.url)
    }
}

/** Shows the card as checking, clears the up-to-date flag and runs the check in the card's scope. */
private fun startUpdateCheck(scope: CoroutineScope, checking: MutableState<Boolean>,
                             upToDate: MutableState<Boolean>) {
    // Set before launching, so the card changes state before the coroutine first runs.
    checking.value = true
    upToDate.value = false
    scope.launch { checkForUpdate(checking, upToDate) }
}
