/*
 * Keeps the session across process restarts by wrapping an in-memory store. Each mutating call
 * goes to the delegate first, and then the delegate's resulting state is written to a private
 * SharedPreferences file. On construction, the stored fields are read back and replayed through
 * the delegate's own signedIn and advance calls rather than set as state directly. Observers use
 * the delegate's state flow unchanged. Signing out or reaching the anonymous state clears the
 * file.
 */
package co.obveria.showcart

import android.content.Context
import android.content.SharedPreferences
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.session.Account
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.InMemorySessionStore
import co.obveria.showcart.session.OnboardingStep
import co.obveria.showcart.session.Role
import co.obveria.showcart.session.SessionState
import co.obveria.showcart.session.SessionStore
import kotlinx.coroutines.flow.StateFlow

/**
 * Android wiring for session persistence. The delegate [InMemorySessionStore]
 * owns the state machine; this wrapper snapshots the resulting state to
 * SharedPreferences after every mutation and replays it on construction so
 * the app opens as the last-known session.
 */
class PersistentSessionStore(context: Context) : SessionStore {

    /**
     * All keys for the single account live in this one file, so clear() on it removes the whole
     * saved session.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("showcart.session", Context.MODE_PRIVATE)
    private val delegate = InMemorySessionStore()

    /**
     * This is the delegate's own flow, so it is the same value that persist() snapshots.
     */
    override val state: StateFlow<SessionState> = delegate.state

    /**
     * This block runs after prefs and delegate are initialised, because Kotlin runs property
     * initialisers and init blocks in the order they are written.
     */
    init { restore() }

    override fun signedIn(account: Account, returning: Boolean) {
        delegate.signedIn(account, returning)
        // The delegate must change first so that persist() reads the updated state, and every
        // setter below keeps the same order.
        persist()
    }

    override fun setInterests(interests: Set<String>) {
        delegate.setInterests(interests)
        persist()
    }

    override fun setFollowing(handles: Set<String>) {
        delegate.setFollowing(handles)
        persist()
    }

    override fun setNotifications(enabled: Boolean) {
        delegate.setNotifications(enabled)
        persist()
    }

    override fun setRole(role: Role) {
        delegate.setRole(role)
        persist()
    }

    override fun advance() {
        delegate.advance()
        persist()
    }

    override fun signOut() {
        delegate.signOut()
        // This clears the file directly instead of calling persist(), which removes every key,
        // including any saved step.
        prefs.edit().clear().apply()
    }

    /** Persist the full current state, or wipe it when anonymous. */
    private fun persist() {
        val current = state.value
        // Only Onboarding and Active carry an account, and Anonymous leaves nothing to keep.
        val account = when (current) {
            is SessionState.Onboarding -> current.account
            is SessionState.Active -> current.account
            SessionState.Anonymous -> {
                prefs.edit().clear().apply()
                return
            }
        }
        // All fields go through one editor and one apply(), so they are written together as a
        // single batch.
        prefs.edit()
            .putString(KEY_ID, account.id.value)
            .putString(KEY_HANDLE, account.handle)
            .putString(KEY_CHANNEL, account.credential.channel.name)
            .putString(KEY_VALUE, account.credential.value)
            .putStringSet(KEY_INTERESTS, account.interests)
            .putStringSet(KEY_FOLLOWING, account.following)
            .putBoolean(KEY_NOTIFICATIONS, account.notificationsEnabled)
            .putString(KEY_ROLE, account.role.name)
            .putString(KEY_STEP, (current as? SessionState.Onboarding)?.step?.name)
            .apply()
    }

    /** Replay persisted state into the delegate. */
    private fun restore() {
        // With no saved id the delegate keeps its initial state, and the other keys are ignored.
        val id = prefs.getString(KEY_ID, null) ?: return
        val account = Account(
            id = UserId(id),
            handle = prefs.getString(KEY_HANDLE, "you").orEmpty(),
            credential = Credential(
                channel = runCatching {
                    // valueOf throws on an unknown or empty name, and runCatching then falls back
                    // to Sms.
                    Channel.valueOf(prefs.getString(KEY_CHANNEL, "Sms").orEmpty())
                }.getOrDefault(Channel.Sms),
                value = prefs.getString(KEY_VALUE, "").orEmpty(),
            ),
            interests = prefs.getStringSet(KEY_INTERESTS, emptySet()).orEmpty(),
            following = prefs.getStringSet(KEY_FOLLOWING, emptySet()).orEmpty(),
            notificationsEnabled = prefs.getBoolean(KEY_NOTIFICATIONS, false),
            role = runCatching {
                // An unrecognised stored role name falls back to Buyer in the same way.
                Role.valueOf(prefs.getString(KEY_ROLE, "Buyer").orEmpty())
            }.getOrDefault(Role.Buyer),
        )
        // A stored name that matches no OnboardingStep becomes null, so the session is restored as
        // a returning sign-in.
        val step = prefs.getString(KEY_STEP, null)?.let {
            runCatching { OnboardingStep.valueOf(it) }.getOrNull()
        }
        if (step != null) {
            // Replay through the state machine itself instead of forcing state:
            // sign in requiring onboarding, then advance until the persisted
            // step is reached, at most 8 times.
            delegate.signedIn(account, returning = false)
            var guard = 0
            // guard is compared before it is incremented, so advance() runs at most eight times.
            // If the step is never reached, the loop stops when guard reaches 8.
            while ((delegate.state.value as? SessionState.Onboarding)?.step != step && guard++ < 8) {
                delegate.advance()
            }
        } else {
            // This branch handles a missing step, which is how an Active snapshot was saved.
            delegate.signedIn(account, returning = true)
        }
    }

    /**
     * Renaming any key leaves values already saved under the old name unread.
     */
    private companion object {
        const val KEY_ID = "id"
        const val KEY_HANDLE = "handle"
        const val KEY_CHANNEL = "channel"
        const val KEY_VALUE = "value"
        const val KEY_INTERESTS = "interests"
        const val KEY_FOLLOWING = "following"
        const val KEY_NOTIFICATIONS = "notifications"
        const val KEY_ROLE = "role"
        const val KEY_STEP = "step"
    }
}
