package co.obveria.showcart.feature.sell

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.seller.ApplicationStep
import org.junit.Test

/** Job 32/33 from the program's start on a buyer account: Sell → upsell → Get Started → rules → application. */
class SellerUpsellTest : AppTest() {

    @Test fun `Sell opens the upsell and Get Started the application after the seller rules`() {
        launch(DemoAccounts.BUYER)
        awaitSignedIn()
        tapExact("Sell")
        waitFor("Interested in Selling?")
        tap("Get Started")
        tap("Got It!")
        waitFor(ApplicationStep.PrimaryCategory.title)
        tap("Sneakers & Shoes")
        tapExact("Next")
        waitFor(ApplicationStep.SecondaryCategory.title)
    }
}

/** Taps the first node whose whole text is [text] (button labels that other texts contain). */
internal fun AppTest.tapExact(text: String) {
    compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    compose.onAllNodesWithText(text)[0].performClick()
}

/** Waits until the server has signed the account in (rehydrate), which sets the seller status from the account. */
internal fun AppTest.awaitSignedIn() = compose.waitUntil(20_000) { AppGraph.authToken != null }
