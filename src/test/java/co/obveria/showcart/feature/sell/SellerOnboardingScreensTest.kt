package co.obveria.showcart.feature.sell

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.orders.FeeSchedule
import co.obveria.showcart.seller.ApplicationFlow
import co.obveria.showcart.seller.ApplicationStep
import co.obveria.showcart.seller.SellerTraining
import co.obveria.showcart.seller.answeredApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SellerOnboardingScreensTest {

    @get:Rule val compose = createComposeRule()

    @Test fun `a short phone number is refused, a full one lets the seller go on and submit`() {
        var app by mutableStateOf(answeredApplication(except = ApplicationStep.PhoneNumber))
        var done = false
        compose.setContent {
            ShowCartTheme {
                SellerApplicationScreen(app, FeeSchedule.Default, onApplication = { app = it }, onDone = { done = true }, onExit = {})
            }
        }
        compose.onNode(hasSetTextAction()).performTextReplacement("12 34")
        // Under the field and beside the button.
        compose.onAllNodesWithText("Incomplete phone number").assertCountEquals(2)
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText(ApplicationStep.PhoneNumber.title).assertIsDisplayed()

        compose.onNode(hasSetTextAction()).performTextReplacement("7700 900123")
        // Code, address, tax number (optional), payout, identity, then the rules and submit.
        listOf("Next", "Next", "Next", "Skip", "Next", "Next", "Submit", "Enable notifications", "Continue", "Done")
            .forEach { compose.onNodeWithText(it).performClick() }
        assertTrue(done)
        assertTrue(ApplicationFlow.canSubmit(app))
        assertTrue(ApplicationFlow.notificationsEnabled(app))
    }

    @Test fun `finishing the last lesson completes Seller 101`() {
        var reported = emptySet<String>()
        var finished = false
        val allButLast = SellerTraining.lessons.dropLast(1).map { it.id }.toSet()
        compose.setContent {
            ShowCartTheme {
                SellerTrainingScreen(allButLast, onTrainingCompleted = { reported = it }, onFinish = { finished = true }, onBack = {})
            }
        }
        compose.onNodeWithText(SellerTraining.lessons.last().title).assertIsDisplayed()
        compose.onNodeWithText("Finish").performClick()
        assertTrue(finished)
        assertEquals(SellerTraining.lessons.map { it.id }.toSet(), reported)
    }
}
