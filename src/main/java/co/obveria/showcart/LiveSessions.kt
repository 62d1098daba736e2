/*
 * Holds at most one live show session, plus a minimised flag, as Compose state, so screens
 * recompose when a session opens, switches, minimises or closes.
 */
package co.obveria.showcart

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import co.obveria.showcart.auction.ShowId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * App-scoped registry of the single active [LiveSession]. Purely in-memory.
 */
object LiveSessions {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the rest; every session
     * created here shares this scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    var current: LiveSession?           by mutableStateOf(null)
        private set

    var minimised: Boolean              by mutableStateOf(false)
        private set

    fun open(showId: ShowId, serverBaseUrl: String?): LiveSession {
        current?.let {
            // Reopening the same show reuses the running session and only unminimises it.
            if (it.showId == showId) { minimised = false; return it }
            it.end() // switching shows — drop the previous call
        }
        val s = LiveSession(showId, appScope, serverBaseUrl)
        current = s
        minimised = false
        return s
    }

    fun minimise() { if (current != null) minimised = true }
    fun expand()   { minimised = false }

    fun close()    { current?.end(); current = null; minimised = false }
}
