/*
 * Drives the whole app through the Account tab by tapping visible text, then checks AppGraph state
 * directly. Each test launches as the demo buyer and waits for the server handle before acting.
 * Text fields are found by their set-text semantics and addressed by their order on screen. The
 * card test restarts the app to show that payment methods are kept.
 */
package co.obveria.showcart

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The Account tab from the program's start (jobs 3, 24, 25). A tall screen keeps the whole tab composed. */
@Config(qualifiers = "w411dp-h4000dp")
class AccountJobTest : AppTest() {

    /**
     * Waits up to 20 seconds until at least index + 1 editable fields exist, because the forms
     * compose after navigation settles.
     */
    private fun replace(text: String, index: Int) {
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    }

    @Test fun `the tab shows the signed-in account, switches to the demo seller and signs out to the welcome screen`() {
        launch(DemoAccounts.BUYER)
        tap("Account")
        waitFor("(@demobuyer)")
        tap("Seller")
        // Waits on app state rather than the screen, since onboarding screens appear next.
        compose.waitUntil(20_000) { AppGraph.sellsOnThisAccount() }
        // The switched-to account goes through onboarding (interests, notifications) first.
        tap("Sneakers & Shoes")
        tap("Continue (1)")
        tap("Not now")
        tap("Account")
        waitFor("(@kickscollective)")
        waitFor("Seller tools are on.")
        tap("Sign out")
        waitFor("Login as Seller")
    }

    @Test fun `edit profile saves name and bio on the server and a bad username can't be saved`() {
        launch(DemoAccounts.BUYER)
        tap("Account")
        // Signed in on the server once the demo switcher names the server account.
        waitFor("(@demobuyer)")
        tap("View Profile")
        tap("Edit profile")
        // The values written show the field order: 0 name, 1 username, 2 bio.
        replace("bad handle!", 1)
        tap("Save")
        waitFor("Letters, numbers, underscores and full stops only")
        replace("demobuyer", 1)
        replace("Ada Buyer", 0)
        replace("Cards and kicks, shipped fast.", 2)
        tap("Save")
        // Waits for the server account to hold the new bio before checking the screen and both
        // fields.
        compose.waitUntil(20_000) { AppGraph.apiAccount?.bio == "Cards and kicks, shipped fast." }
        waitFor("Ada Buyer")
        assertEquals("Ada Buyer" to "Cards and kicks, shipped fast.", AppGraph.apiAccount?.let { it.displayName to it.bio })
    }

    @Test fun `a card is added, made default and kept across a restart`() {
        launch(DemoAccounts.BUYER)
        tap("Account")
        waitFor("(@demobuyer)")
        tap("Payments & Shipping")
        tap("Add payment method")
        // The values fill the fields in order; the first number is refused with "Check the card
        // number", and the corrected one is saved.
        listOf("4242424242424241", "Ada Buyer", "1230", "123").forEachIndexed { i, t -> replace(t, i) }
        tap("Save card")
        waitFor("Check the card number")
        replace("4242424242424242", 0)
        tap("Save card")
        // The first saved card is expected to become the default.
        waitFor("Default")
        tap("Add payment method")
        listOf("5555555555554444", "Ada Buyer", "1131", "321").forEachIndexed { i, t -> replace(t, i) }
        tap("Save card")
        tap("Make default")
        // Waits until the second card, ending 4444, has taken over as the default.
        compose.waitUntil(10_000) { AppGraph.paymentMethods.firstOrNull { it.isDefault }?.last4 == "4444" }

        restart()
        tap("Account")
        waitFor("4444")
        // Sorted so the check doesn't depend on the order in which the cards are stored.
        assertEquals(listOf("4242", "4444"), AppGraph.paymentMethods.map { it.last4 }.sorted())
        assertEquals("4444", AppGraph.paymentMethods.single { it.isDefault }.last4)
    }
}
