/*
 * Composes the account-settings navigation graph directly, with no MainActivity or backend,
 * starting at one route per test. Each test seeds the AppGraph fields its screen uses before
 * calling open. It then checks both the screen and what the screen wrote back into AppGraph.
 * AppGraph is static state shared by the tests in the JVM, so tests reset or measure it instead of
 * assuming it starts empty. The @Config qualifiers give a tall 2400dp screen, so more of each page
 * lies within view.
 */
package co.obveria.showcart

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import co.obveria.showcart.account.AccountHealthReport
import co.obveria.showcart.account.ExemptionStatus
import co.obveria.showcart.account.HealthMetric
import co.obveria.showcart.account.LegalDocument
import co.obveria.showcart.account.MetricResult
import co.obveria.showcart.account.PayoutAccount
import co.obveria.showcart.account.PayoutRail
import co.obveria.showcart.account.SellerBalance
import co.obveria.showcart.account.SupportTopic
import co.obveria.showcart.account.Violation
import co.obveria.showcart.account.ViolationStatus
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.IdentityState
import co.obveria.showcart.seller.SellerApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The seller, help and legal destinations of accountSettings(nav), each opened on its own route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class SellerSettingsTest {

    /**
     * A rule with its own host activity, so setContent can be called directly, unlike AppTest's
     * empty rule, which waits for MainActivity.
     */
    @get:Rule val compose = createComposeRule()

    /**
     * start is the route object the NavHost begins on. accountSettings(nav) adds the destinations
     * under test to the graph.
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
     * Editable text fields in composition order; index 0 is the first field on the open screen.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test fun `an appeal puts the violation under appeal`() {
        // Every metric is at 40 of 40, and there is one violation, so the screen is expected to
        // show Good standing.
        AppGraph.health = AccountHealthReport(
            HealthMetric.entries.map { MetricResult(it, 40, 40) },
            listOf(Violation("v-1", "Counterfeit listing", "Listing removed", "Warning on record", occurredAt = System.currentTimeMillis())),
            isSeller = true,
        )
        open(AccountHealthRoute)
        compose.onNodeWithText("Good policy standing").assertIsDisplayed()
        compose.onNodeWithText("Appeal this decision").performClick()
        compose.onNodeWithText("Start appeal").performClick()
        compose.onNodeWithText("We'll review and respond within 48 hours.").assertIsDisplayed()
        // The appeal must change the violation's status in AppGraph.health, not only on the
        // screen.
        assertEquals(ViolationStatus.UnderAppeal, AppGraph.health.violations.single().status)
    }

    @Test fun `a withdrawal comes off the available balance`() {
        // 5,000 cents are available. Withdrawing "20" must leave 3,000, so the amount field takes
        // whole currency units: 5,000 − 2,000 = 3,000.
        AppGraph.balance = SellerBalance(availableCents = 5_000, pendingCents = 1_000)
        AppGraph.payoutAccounts = listOf(PayoutAccount("pa-1", PayoutRail.Bank, "6789", "Ada", isDefault = true, verified = true))
        // A verified default account, verified identity and a positive balance are the case that
        // AccountRulesTest shows leaves Payouts.blockers empty.
        AppGraph.sellerApplication = SellerApplication().with(ApplicationStep.Identity, IdentityState.Verified.name)
        open(PayoutsRoute)
        compose.onNodeWithText("Withdraw").performClick()
        field(0).performTextReplacement("20")
        // By now the text "Withdraw" appears on more than one node; the third one confirms the
        // amount typed.
        compose.onAllNodesWithText("Withdraw")[2].performClick()
        // Lets the click's effects settle before AppGraph is read.
        compose.waitForIdle()
        assertEquals(3_000L, AppGraph.balance.availableCents)
    }

    @Test fun `a shipping profile is created`() {
        // Counted before, because earlier tests in the JVM may already have added profiles.
        val before = AppGraph.shippingProfiles.size
        open(ShippingProfileRoute())
        field(0).performTextReplacement("Graded slabs")
        // The second field is the weight, so "6" must become weightOunces 6.
        field(1).performTextReplacement("6")
        compose.onNodeWithText("Save profile").performClick()
        compose.waitForIdle()
        val made = AppGraph.shippingProfiles.last()
        assertEquals(before + 1, AppGraph.shippingProfiles.size)
        assertEquals("Graded slabs" to 6, made.name to made.weightOunces)
    }

    @Test fun `the exemption application goes under review`() {
        // Reset so the screen starts from not applied, whatever ran before.
        AppGraph.exemption = ExemptionStatus.NotApplied
        open(SalesTaxExemptionRoute)
        compose.onNodeWithText("Submit a certificate").performClick()
        compose.onNodeWithText("Under review").assertIsDisplayed()
        assertEquals(ExemptionStatus.UnderReview, AppGraph.exemption)
    }

    @Test fun `a support ticket is sent`() {
        // Emptied first, so single() below sees only this test's ticket.
        AppGraph.supportTickets = emptyList()
        open(ContactUsRoute)
        compose.onNodeWithText(SupportTopic.PaymentProblem.label).performClick()
        field(0).performTextReplacement("I was charged twice for the same order.")
        compose.onNodeWithText("Send").performClick()
        compose.onNodeWithText("We've got it").assertIsDisplayed()
        assertEquals(SupportTopic.PaymentProblem, AppGraph.supportTickets.single().topic)
    }

    @Test fun `a legal document opens by its name`() {
        // The route names the document by the string "Community", which must open
        // LegalDocument.Community.
        open(LegalRoute("Community"))
        compose.onNodeWithText(LegalDocument.Community.title).assertIsDisplayed()
        compose.onNodeWithText(LegalDocument.Community.sections.first().first).assertIsDisplayed()
    }
}
