/*
 * Holds the session as a read-only state flow that starts anonymous, moves through onboarding
 * steps and ends active. Signing in goes straight to active for returning users, otherwise to
 * onboarding at its first step. Account edits apply in the onboarding and active states and leave
 * an anonymous session unchanged.
 */
package co.obveria.showcart.session

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the session in memory only; callers see it through [SessionStore].
 */
class InMemorySessionStore : SessionStore {

    private val _state = MutableStateFlow<SessionState>(SessionState.Anonymous)
    override val state: StateFlow<SessionState> = _state.asStateFlow()

    override fun signedIn(account: Account, returning: Boolean) {
        _state.value = if (returning) SessionState.Active(account)
        else SessionState.Onboarding(account, OnboardingStep.PickInterests)
    }

    override fun setInterests(interests: Set<String>) {
        _state.mutate { it.copy(interests = interests) }
    }

    override fun setFollowing(handles: Set<String>) {
        _state.mutate { it.copy(following = handles) }
    }

    override fun setNotifications(enabled: Boolean) {
        _state.mutate { it.copy(notificationsEnabled = enabled) }
    }

    override fun setRole(role: Role) {
        _state.value = when (val s = _state.value) {
            is SessionState.Active -> s.copy(account = s.account.copy(role = role))
            is SessionState.Onboarding -> s.copy(account = s.account.copy(role = role))
            SessionState.Anonymous -> s
        }
    }

    override fun advance() {
        // Outside onboarding this does nothing, so an active or anonymous session stays as it is.
        val current = _state.value as? SessionState.Onboarding ?: return
        val next = current.step.next()
        // For example, from Notifications next() gives null, so the session becomes Active with
        // the same account.
        _state.value = if (next == null) SessionState.Active(current.account)
        else current.copy(step = next)
    }

    override fun signOut() {
        _state.value = SessionState.Anonymous
    }

    /**
     * The setters share this; it copies the account inside whichever signed-in state holds it.
     */
    private inline fun MutableStateFlow<SessionState>.mutate(transform: (Account) -> Account) {
        value = when (val s = value) {
            is SessionState.Active -> s.copy(account = transform(s.account))
            is SessionState.Onboarding -> s.copy(account = transform(s.account))
            SessionState.Anonymous -> s
        }
    }
}
