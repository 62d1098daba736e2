/*
 * Seeds an application that is answered except for the phone number, launches as the demo buyer
 * and follows the Home reminder back to that step. A too-short number must be refused, leaving the
 * step open. After a valid number, the remaining steps are tapped through to submit, and
 * AppGraph's seller status must then read Submitted.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.SellerStatus
import co.obveria.showcart.seller.answeredApplication
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 32/33: a half-done application brings the reminder on Home; a refused answer, then submit, reaches the status. */
class SellerApplicationResumeTest : AppTest() {

    @Test fun `the reminder resumes a half-done application, a short phone number is refused, submitting shows the status`() {
        // Set before launch so the Home reminder sees the half-done application when it first
        // draws.
        AppGraph.sellerApplication = answeredApplication(except = ApplicationStep.PhoneNumber)
        launch(DemoAccounts.BUYER)
        tap("You're almost there")
        tap("Complete application")
        waitFor(ApplicationStep.PhoneNumber.title)
        compose.onNode(hasSetTextAction()).performTextReplacement("12 34")
        tapExact("Next")
        waitFor("Incomplete phone number")
        // The error keeps the user on the phone step, so the same field is filled again.
        waitFor(ApplicationStep.PhoneNumber.title)
        compose.onNode(hasSetTextAction()).performTextReplacement("7700 900123")
        // Code, address, tax number (optional), payout, identity, then the rules and submit.
        listOf("Next", "Next", "Next", "Skip", "Next", "Next", "Submit", "Enable notifications", "Continue", "Done")
            .forEach { tapExact(it) }
        waitFor("WHAT HAPPENS NEXT")
        assertEquals(SellerStatus.Submitted, AppGraph.sellerStatus)
    }
}
