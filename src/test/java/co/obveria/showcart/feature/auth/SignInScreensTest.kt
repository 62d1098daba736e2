/*
 * Renders the sign-in screens under Robolectric inside ShowCartTheme and drives them through text
 * fields and buttons. Callbacks write into local variables that the assertions read. The tests
 * cover the code screen's wrong-code count, its lockout and the resend, the phone screen's
 * dial-code picker, and the two onboarding steps. Switching the interests state moves from the
 * interest picker to the seller suggestions.
 */
package co.obveria.showcart.feature.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.OtpChallenge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInScreensTest {

    @get:Rule val compose = createComposeRule()

    @Test fun `a wrong code is refused with the attempts left, the shown code verifies`() {
        var verified = false
        val challenge = OtpChallenge(Credential(Channel.Sms, "+919000000001"), "483920", issuedAt = 0)
        // The screen's clock is fixed at 1,000 ms, one second after the challenge was issued, and
        // 483920 is the code it expects.
        compose.setContent { ShowCartTheme { OtpScreen(challenge, now = { 1_000 }, onBack = {}, onVerified = { verified = true }) } }

        // Replacing the field with six digits submits without any button. One miss leaves 4, so
        // five attempts are allowed.
        compose.onNode(hasSetTextAction()).performTextReplacement("000000")
        compose.onNodeWithText("That code isn't right. 4 attempts left.").assertIsDisplayed()
        compose.onNodeWithText("Demo build — the code is 483920").assertIsDisplayed()
        compose.onNode(hasSetTextAction()).performTextReplacement("483920")
        // The idle wait lets the verify callback run before verified is checked.
        compose.waitForIdle()
        assertTrue(verified)
    }

    @Test fun `five wrong codes lock the challenge, and sending a new code keeps it locked`() {
        var verified = false
        var clock = 1_000L
        val challenge = OtpChallenge(Credential(Channel.Sms, "+919000000001"), "483920", issuedAt = 0)
        compose.setContent { ShowCartTheme { OtpScreen(challenge, now = { clock }, onBack = {}, onVerified = { verified = true }) } }

        // Five distinct wrong codes, 000000 to 000004, use up every attempt.
        repeat(5) { compose.onNode(hasSetTextAction()).performTextReplacement("00000$it") }
        compose.onNodeWithText("Too many attempts. Start again.").assertIsDisplayed()
        // The screen's clock jumps to 40,000 ms and the test clock moves 2,000 ms before Send a
        // new code is pressed.
        clock = 40_000
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Send a new code").performClick()
        // The right code is still refused after a resend, so the lockout lasts past the new code.
        compose.onNode(hasSetTextAction()).performTextReplacement("483920")
        compose.onNodeWithText("Too many attempts. Start again.").assertIsDisplayed()
        assertFalse(verified)
    }

    @Test fun `the phone credential carries the picked dial code`() {
        var sent: Credential? = null
        compose.setContent { ShowCartTheme { CredentialScreen(Channel.Sms, onBack = {}, onSubmit = { sent = it }) } }

        // Tapping the +91 dial code opens the picker, whose search field then narrows the list
        // with 44.
        compose.onNodeWithText("+91").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("44")
        compose.onNodeWithText("United Kingdom").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("7700900123")
        compose.onNodeWithText("Send code").performClick()
        // The sent value is the picked dial code joined to the digits with no space.
        assertEquals(Credential(Channel.Sms, "+447700900123"), sent)
    }

    @Test fun `sellers are suggested for the picked interests, the top one of each already followed`() {
        // interests is Compose state, so setting it in onDone recomposes from the interest picker
        // into the follow step.
        var interests by mutableStateOf<Set<String>?>(null)
        var following: Set<String>? = null
        compose.setContent {
            ShowCartTheme {
                val picked = interests
                if (picked == null) InterestsScreen(onDone = { interests = it }) else FollowSellersScreen(picked, onDone = { following = it })
            }
        }
        compose.onNodeWithText("Pokémon").performClick()
        // The continue label counts the picked interests.
        compose.onNodeWithText("Continue (1)").performClick()
        compose.onNodeWithText("Top in Pokémon").assertIsDisplayed()
        compose.onNodeWithText("Follow 1 and continue").performClick()
        // Picked interests come back as ids, not labels: Pokémon is reported as pokemon.
        assertEquals(setOf("pokemon"), interests)
        assertEquals(setOf("pokeprof"), following)
    }
}
