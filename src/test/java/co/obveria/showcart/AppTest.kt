package co.obveria.showcart

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.session.Account
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.Role
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests that run a job from the program's start: the backend replacement runs (Backend), then
 * MainActivity starts under Robolectric as Android starts it. Each test class runs in a JVM of its own (pom).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Starts the app; with [phone], as the returning account of that number (demo numbers: DemoAccounts). The
     * tests of a class share a JVM, so the session a test before left in AppGraph's memory goes first.
     */
    fun launch(phone: String? = null, role: Role = Role.Buyer) {
        Backend.start()
        forgetSession()
        if (phone != null) {
            AppGraph.init(ApplicationProvider.getApplicationContext())
            AppGraph.session.signedIn(Account(UserId(phone), phone, Credential(Channel.Sms, phone), role), returning = true)
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** The process dies and Android starts the app again: what AppGraph held in memory is gone, what it saved stays. */
    fun restart() {
        scenario?.close()
        forgetSession()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun forgetSession() {
        AppGraph::class.java.getDeclaredField("_session").apply { isAccessible = true }.set(AppGraph, null)
        AppGraph.authToken = null
    }

    fun waitFor(text: String, timeoutMs: Long = 60_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun node(text: String): SemanticsNodeInteraction {
        waitFor(text)
        return compose.onAllNodesWithText(text, substring = true)[0]
    }

    fun tap(text: String) {
        node(text).performClick()
    }

    /** Types into the [index]th text field on screen. */
    fun type(text: String, index: Int = 0) {
        compose.waitUntil(60_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        compose.onAllNodes(hasSetTextAction())[index].performTextInput(text)
    }

    @After fun close() {
        scenario?.close()
    }
}
