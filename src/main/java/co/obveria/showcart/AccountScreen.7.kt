package co.obveria.showcart

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Busy and failure state accessors for the demo account switcher.
private fun readBusy(busy: MutableState<Boolean>): Boolean = busy.value

private fun writeBusy(busy: MutableState<Boolean>, value: Boolean) { busy.value = value }

private fun readFailed(failed: MutableState<String?>): String? = failed.value

private fun writeFailed(failed: MutableState<String?>, value: String?) { failed.value = value }

/**
 * Switch to the demo account [phone]. Marks the switcher busy and clears any earlier error while
 * the switch runs; on failure it only surfaces an error message.
 */
private fun switchAccount(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    failed: MutableState<String?>,
    phone: String
) {
    writeBusy(busy, true)
    // Cleared before launching so a message from an earlier attempt is not shown while this switch
    // runs.
    writeFailed(failed, null)
    scope.launch {
        val ok = AppGraph.switchDemoAccount(phone)
        // Busy is cleared whatever the outcome; on success the error stays null from the reset
        // before launch.
        writeBusy(busy, false)
        if (!ok) {
            writeFailed(failed, "Couldn't reach the server. Check the connection and try again.")
        }
    }
}
