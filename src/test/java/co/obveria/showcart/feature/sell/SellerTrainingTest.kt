/*
 * Signs in as the demo buyer, marks the seller status Approved directly in AppGraph, then goes
 * from the Sell tab through Seller 101 to the go-live checklist and on to the FAQ. awaitSignedIn
 * comes first because sign-in sets the status from the account and would replace an approval set
 * earlier.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import co.obveria.showcart.AppGraph
import co.obveria.showcart.AppTest
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.seller.SellerFaq
import co.obveria.showcart.seller.SellerStatus
import co.obveria.showcart.seller.SellerTraining
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 34: an approved applicant takes Seller 101, which unlocks the go-live checklist; the seller FAQ opens. */
class SellerTrainingTest : AppTest() {

    @Test fun `Seller 101 completes and opens the checklist, the FAQ opens from the status`() {
        launch(DemoAccounts.BUYER)
        awaitSignedIn()
        // The review's decision.
        AppGraph.sellerStatus = SellerStatus.Approved
        tapExact("Sell")
        tap("Start Seller 101")
        // One Next per lesson except the last, whose button reads Finish.
        repeat(SellerTraining.lessons.size - 1) { tapExact("Next") }
        tapExact("Finish")
        tap("Set up your seller account")
        waitFor("1 of 5 complete")
        // Finishing training must leave the account counted as a seller.
        assertTrue(AppGraph.isSeller)

        pressBack()
        tap("You're approved to go live")
        compose.onNodeWithContentDescription("Seller FAQ").performClick()
        tap(SellerFaq.entries.first().question)
        waitFor(SellerFaq.entries.first().answer)
    }
}
