/*
 * Composes only the account-settings navigation graph inside the theme, starting at one route per
 * test, and checks the AppGraph fields those screens write. Each test that reads an AppGraph field
 * first resets that field, so data left by earlier tests doesn't count. Fields are reached by
 * position among nodes with a set-text action. waitForIdle lets pending clicks and recomposition
 * settle before each assertion on stored state.
 */
package co.obveria.showcart

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.account.GroupState
import co.obveria.showcart.account.NotificationGroup
import co.obveria.showcart.account.NotificationSettings
import co.obveria.showcart.design.ShowCartTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings destinations of accountSettings(nav), each opened on its own route. A tall screen keeps every form row composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AccountSettingsTest {

    @get:Rule val compose = createComposeRule()

    /**
     * Sets content once per test; start is the route object the NavHost begins on.
     */
    private fun open(start: Any) {
        compose.setContent {
            ShowCartTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = start) { accountSettings(nav) }
            }
        }
    }

    /**
     * Index counts editable fields in composition order on the current screen.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test fun `muted words are added from account controls and a repeat is refused`() {
        // A fresh controls object so only this test's muted words are counted.
        AppGraph.controls = AccountControls()
        open(AccountControlsRoute)
        compose.onNodeWithText("Muted words").performClick()
        field(0).performTextReplacement("Spoilers")
        compose.onNodeWithText("Mute").performClick()
        compose.waitForIdle()
        assertEquals(listOf("Spoilers"), AppGraph.controls.mutedWords.map { it.text })

        // Differs from the first entry in case and trailing space, yet is refused, so the list
        // stays at one.
        field(0).performTextReplacement("spoilers ")
        compose.onNodeWithText("Mute").performClick()
        compose.onNodeWithText("That's already muted").assertIsDisplayed()
        assertEquals(1, AppGraph.controls.mutedWords.size)
    }

    @Test fun `a password change waits for a strong, confirmed password`() {
        open(ChangePasswordRoute)
        field(0).performTextReplacement("old-pass-1")
        // A long password of letters alone keeps the button disabled even when confirmed.
        field(1).performTextReplacement("onlyletterslong")
        field(2).performTextReplacement("onlyletterslong")
        compose.onNodeWithText("Update password").assertIsNotEnabled()
        field(1).performTextReplacement("Harbour-lights-7")
        // A strong password still waits until the confirmation matches it.
        compose.onNodeWithText("Update password").assertIsNotEnabled()
        field(2).performTextReplacement("Harbour-lights-7")
        compose.onNodeWithText("Update password").assertIsEnabled()
    }

    @Test fun `an address is added and then edited`() {
        AppGraph.addresses = emptyList()
        open(AddressesRoute)
        compose.onNodeWithText("Add an address").performClick()
        // Name, phone, line 1, line 2, city, state, ZIP.
        listOf("Ada Lovelace", "4155550100", "1 Market St", "", "San Francisco", "CA", "94105")
            .forEachIndexed { i, text -> if (text.isNotEmpty()) field(i).performTextReplacement(text) }
        compose.onNodeWithText("Save address").performClick()
        compose.waitForIdle()
        val added = AppGraph.addresses.single()
        assertEquals("94105", added.postcode)
        // The first address saved becomes the default.
        assertTrue(added.isDefault)

        // Edit[0] belongs to the only address; field 4 is the city in the order listed above.
        compose.onAllNodesWithText("Edit")[0].performClick()
        field(4).performTextReplacement("Oakland")
        compose.onNodeWithText("Save address").performClick()
        compose.waitForIdle()
        assertEquals("Oakland", AppGraph.addresses.single().city)
    }

    @Test fun `a notification group is muted from its header`() {
        AppGraph.notifications = NotificationSettings()
        open(NotificationSettingsRoute)
        compose.onAllNodesWithText("Mute all")[0].performClick()
        compose.waitForIdle()
        // Any group state other than AllOn counts as muted for this check.
        assertTrue(AppGraph.notifications.groupState(NotificationGroup.entries.first()) != GroupState.AllOn)
        // The header's action flips from "Mute all" to "Turn all on".
        compose.onNodeWithText("Turn all on").assertIsDisplayed()
    }

    @Test fun `a passkey is created and deleted`() {
        AppGraph.passkeys = emptyList()
        open(PasskeyRoute)
        compose.onNodeWithText("Create a passkey").performClick()
        compose.waitForIdle()
        assertEquals(1, AppGraph.passkeys.size)
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Delete this passkey?").assertIsDisplayed()
        // The row's button is still Delete[0], so Delete[1] is the dialog's confirm.
        compose.onAllNodesWithText("Delete")[1].performClick()
        compose.waitForIdle()
        assertEquals(0, AppGraph.passkeys.size)
        // With no passkeys left, the screen returns to its set-up prompt.
        compose.onNodeWithText("Set up a passkey").assertIsDisplayed()
    }
}
