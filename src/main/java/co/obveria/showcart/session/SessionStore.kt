package co.obveria.showcart.session

import kotlinx.coroutines.flow.StateFlow

/** The first-run state machine as the app sees it: one observable [state] and the moves on it. */
interface SessionStore {
    val state: StateFlow<SessionState>

    fun signedIn(account: Account, returning: Boolean)
    fun setInterests(interests: Set<String>)
    fun setFollowing(handles: Set<String>)
    fun setNotifications(enabled: Boolean)
    fun setRole(role: Role)
    fun advance()
    fun signOut()
}
