package co.obveria.showcart

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import co.obveria.showcart.session.SessionState

/** Top-level state switch over the first-run machine ([SessionState]). */
@Composable
fun ShowCartRoot() {
    // Collecting as state recomposes the root, and swaps flows, whenever the session machine moves
    // to a new state.
    val session by AppGraph.session.state.collectAsState()
    // Bound to s so each branch can smart-cast and read step or account from one snapshot.
    when (val s = session) {
        // Each state passes FirstRunFlow only the callbacks it acts on. The rest are no-ops, so a
        // stray auth event while onboarding changes nothing.
        SessionState.Anonymous -> FirstRunFlow(
            step = null,
            onSignedIn = { account -> AppGraph.session.signedIn(account, false) },
            onInterests = { }, onFollowing = { }, onNotifications = { },
        )
        is SessionState.Onboarding -> FirstRunFlow(
            step = s.step,
            onSignedIn = { },
            onInterests = { sel ->
                AppGraph.pendingInterestIds = sel; AppGraph.pendingInterests = sel.size
                AppGraph.session.setInterests(sel); AppGraph.session.advance()
            },
            onFollowing = { sel ->
                AppGraph.pendingFollowing = sel.size
                AppGraph.session.setFollowing(sel); AppGraph.session.advance()
            },
            onNotifications = { granted ->
                AppGraph.session.setNotifications(granted); AppGraph.session.advance()
            },
        )
        is SessionState.Active -> {
            // Re-fetch account state whenever the credential changes.
            LaunchedEffect(s.account.credential.value) { AppGraph.rehydrate(s.account.credential.value) }
            // Key the nav tree on the account: signing in/out tears the whole
            // app down so no previous account's UI state can bleed through.
            key(s.account.handle, s.account.role) { ShowCartApp() }
        }
    }
}
