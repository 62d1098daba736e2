package co.obveria.showcart

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.session.Account
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.Role
import co.obveria.showcart.session.SessionState
import co.obveria.showcart.auction.UserId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Account tab on a signed-in buyer: the profile header, the settings rows and sign-out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class AccountTabTest {

    @get:Rule val compose = createComposeRule()

    @Test fun `the tab shows the signed-in account, opens a setting and signs out`() {
        AppGraph.init(ApplicationProvider.getApplicationContext())
        AppGraph.session.signedIn(Account(UserId("ada"), "ada", Credential(Channel.Sms, "+15550100"), Role.Buyer), returning = true)
        AppGraph.handle = "ada"
        AppGraph.displayName = "Ada Lovelace"
        var opened: Any? = null
        compose.setContent { ShowCartTheme { AccountScreen(onPurchases = {}, onSeller = {}, onSetting = { opened = it }) } }

        compose.onNodeWithText("Ada Lovelace").assertIsDisplayed()
        compose.onNodeWithText("@ada").assertIsDisplayed()
        compose.onNodeWithText("Payments & Shipping").performClick()
        assertEquals(PaymentsRoute, opened)

        compose.onNodeWithText("Sign out").performClick()
        compose.waitForIdle()
        assertEquals(SessionState.Anonymous, AppGraph.session.state.value)
    }
}
