/*
 * Runs PersistentSessionStore under Robolectric on the application context. A second store built
 * on the same context must read back what the first one wrote, and that is how resume, restore and
 * sign-out are checked. Each test signs in, changes the session, then compares the state flow's
 * value with the expected SessionState.
 */
package co.obveria.showcart.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import co.obveria.showcart.PersistentSessionStore
import co.obveria.showcart.auction.UserId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistentSessionStoreTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val account = Account(UserId("u1"), "alex", Credential(Channel.Email, "alex@mail.example"))

    @Test fun `a new account onboards step by step and becomes active after the last step`() {
        val store = PersistentSessionStore(context)
        store.signedIn(account, returning = false)
        assertEquals(SessionState.Onboarding(account, OnboardingStep.PickInterests), store.state.value)
        store.setInterests(setOf("cards"))
        // Three advances from PickInterests reach Active, and the chosen interests are kept in the
        // active account.
        store.advance()
        store.advance()
        store.advance()
        assertEquals(SessionState.Active(account.copy(interests = setOf("cards"))), store.state.value)
    }

    @Test fun `onboarding resumes at the saved step with the saved choices`() {
        PersistentSessionStore(context).apply {
            signedIn(account, returning = false)
            setInterests(setOf("cards", "coins"))
            advance()
        }
        // A new store on the same context rebuilds the state from storage: after one advance it is
        // on FollowSellers, and both interests are kept.
        val restored = PersistentSessionStore(context).state.value
        assertEquals(
            SessionState.Onboarding(account.copy(interests = setOf("cards", "coins")), OnboardingStep.FollowSellers),
            restored,
        )
    }

    @Test fun `an active session restores as returning with its role`() {
        PersistentSessionStore(context).apply {
            // With returning = true the restored state is Active rather than Onboarding, and the
            // role and notification flag set afterwards are carried into it.
            signedIn(account, returning = true)
            setRole(Role.SellerPending)
            setNotifications(true)
        }
        assertEquals(
            SessionState.Active(account.copy(role = Role.SellerPending, notificationsEnabled = true)),
            PersistentSessionStore(context).state.value,
        )
    }

    @Test fun `sign out wipes the stored session`() {
        PersistentSessionStore(context).apply {
            signedIn(account, returning = true)
            signOut()
        }
        assertEquals(SessionState.Anonymous, PersistentSessionStore(context).state.value)
    }

    @Test fun `edits while signed out are dropped`() {
        // No one signs in to this InMemorySessionStore, so setFollowing and advance have no
        // account to act on and the state stays Anonymous.
        val store = InMemorySessionStore()
        store.setFollowing(setOf("seller"))
        store.advance()
        assertEquals(SessionState.Anonymous, store.state.value)
    }
}
