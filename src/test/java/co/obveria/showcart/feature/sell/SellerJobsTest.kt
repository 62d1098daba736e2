/*
 * Runs the demo seller's hub screens against the backend replacement. ShowCartApi calls set up or
 * inspect server state, and Compose taps act as the seller. Stock, a buyer's checkout, an offer or
 * a return request go straight to the server, and the UI must then show them. Indexes for repeated
 * buttons like Edit, Down or Cancel come from the same server data, sorted with stockOrder or by
 * scheduled time, so they match rows on screen. press, replace and waitGone wait up to 20 seconds
 * for nodes.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import co.obveria.showcart.AppTest
import co.obveria.showcart.Backend
import co.obveria.showcart.DemoAccounts
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ApiShipTo
import co.obveria.showcart.network.CheckoutLine
import co.obveria.showcart.network.ItemDraft
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.checkout
import co.obveria.showcart.network.requestReturn
import co.obveria.showcart.session.Role
import kotlinx.coroutines.runBlocking
import androidx.test.espresso.Espresso.pressBack
import org.junit.Test

/** The seller's jobs from the program's start on the demo seller, against the backend replacement. */
class SellerJobsTest : AppTest() {
    private val api by lazy { ShowCartApi(Backend.baseUrl) }

    /**
     * Unwraps an Ok result, or fails the test and shows the result it got instead.
     */
    private fun <T> ApiResult<T>.ok(): T = (this as? ApiResult.Ok)?.value ?: error("expected Ok, got $this")
    /**
     * Each call signs the phone in again with the shared demo code and returns a fresh token.
     */
    private fun token(phone: String) = runBlocking { api.verifyCode(phone, DemoAccounts.CODE).ok().token }

    /** Taps through the node's click action, wherever the scroll has left it. */
    private fun press(text: String, index: Int = 0) {
        waitFor(text)
        // index picks among the nodes containing the text, in semantics order; the click goes
        // through semantics, so rows scrolled off screen still respond.
        compose.onAllNodesWithText(text, substring = true)[index].performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun replace(index: Int, text: String) {
        // Waits until at least index + 1 editable fields exist, then replaces that field's whole
        // text.
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    }

    private fun waitGone(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    private fun startAsSeller() {
        launch(DemoAccounts.SELLER, Role.Seller)
        waitFor("Seller hub")
    }

    /**
     * The y position of the first node with exactly this text, used to tell which row is drawn
     * higher.
     */
    private fun top(text: String) = compose.onAllNodesWithText(text)[0].fetchSemanticsNode().positionInRoot.y

    @Test fun `the hub shows stats and stock, a row moves past a sold item, a coupon is created and paused, an offer is countered`() {
        val seller = token(DemoAccounts.SELLER)
        runBlocking {
            val draft = { title: String -> ItemDraft(title, 2000, "Brand New", 1, 40_000, buyNowMinor = 3000) }
            api.saveInventory(seller, draft("Row that moves")).ok()
            val sold = api.saveInventory(seller, draft("Row sold between")).ok()
            api.saveInventory(seller, draft("Row below")).ok()
            val ship = ApiShipTo("Dee Buyer", "1 Main St", "", "Pune", "MH", "411001", "India", "")
            // The buyer buys the middle row, so it turns Sold and, by stockOrder's rule, moves
            // after the rows still for sale.
            api.checkout(token(DemoAccounts.BUYER), listOf(CheckoutLine(sold.id)), "", ship, "Visa", false).ok()
        }
        startAsSeller()
        waitFor("Items ready")
        press("Stock")
        waitFor("left · opens at")
        // Down swaps the row with the one below it on screen, not with the sold item between them in the seller's order.
        press("Down", runBlocking { stockOrder(api.inventory(seller).ok()) }.indexOfFirst { it.title == "Row that moves" })
        // Passes once Row below is drawn above Row that moves.
        compose.waitUntil(20_000) { top("Row below") < top("Row that moves") }
        press("Coupons")
        waitFor("New coupon")
        replace(0, "15")
        press("Create coupon")
        waitFor("KICKS15")
        // Presses the last Pause node, which the test expects to belong to the new coupon.
        press("Pause", compose.onAllNodesWithText("Pause").fetchSemanticsNodes().size - 1)
        waitFor("Turn back on")
        val item = runBlocking { api.inventory(token(DemoAccounts.SELLER)).ok().first { it.remaining > 0 } }
        // The buyer offers half the item's opening price, in minor units.
        runBlocking { api.makeOffer(token(DemoAccounts.BUYER), item.id, item.openingMinor / 2).ok() }
        press("Offers")
        waitFor("offered")
        // A counter of 1 is below the buyer's offer, so it must be refused with the message below.
        replace(0, "1")
        press("Send counter")
        waitFor("A counter has to be above their offer.")
        // Countering at the full opening price, twice the offer, is accepted; moneyText gives the
        // field's text form of the minor units.
        replace(0, moneyText(item.openingMinor))
        press("Send counter")
        waitFor("you countered")
    }

    @Test fun `an item is created with a bad price refused, then edited, duplicated and deleted`() {
        startAsSeller()
        press("Stock")
        press("Add an item")
        replace(0, "Air Max 90 Infrared")
        // The fourth field takes the price. 20.505 has three decimals, which parseMoneyMinor
        // rejects (see SellerRulesTest).
        replace(3, "20.505")
        press("Add to my stock")
        waitFor("Enter a price, like 20 or 20.50.")
        replace(3, "25")
        press("Add to my stock")
        waitGone("New item")
        // Edit buttons follow stockOrder, so the new item's place there is its Edit button's
        // index.
        val edit = runBlocking { stockOrder(api.inventory(token(DemoAccounts.SELLER)).ok()) }.indexOfFirst { it.title == "Air Max 90 Infrared" }
        press("Edit", edit)
        // 0 sold of 1 confirms the editor opened the new single-unit item.
        waitFor("0 sold of 1")
        replace(0, "Air Max 90 Infrared, size 9")
        press("Save changes")
        waitGone("Edit item")
        waitFor("Air Max 90 Infrared, size 9")
        press("Edit", edit)
        press("Duplicate")
        waitGone("Edit item")
        // The duplicate makes two rows containing size 9.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("size 9", substring = true).fetchSemanticsNodes().size == 2 }
        press("Edit", edit)
        press("Delete")
        press("Tap again to delete")
        waitGone("Edit item")
        // Delete needs a second, confirming tap; afterwards one size 9 row remains.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("size 9", substring = true).fetchSemanticsNodes().size == 1 }
    }

    @Test fun `a paid order gets a label, is shipped and delivered, and its return is approved`() {
        val seller = token(DemoAccounts.SELLER)
        val buyer = token(DemoAccounts.BUYER)
        val item = runBlocking {
            api.saveInventory(seller, co.obveria.showcart.network.ItemDraft("Dunk Low Panda", 2000, "Brand New", 1, 40_000, buyNowMinor = 3000)).ok()
        }
        val ship = ApiShipTo("Dee Buyer", "1 Main St", "", "Pune", "MH", "411001", "India", "")
        val order = runBlocking { api.checkout(buyer, listOf(CheckoutLine(item.id)), "", ship, "Visa", false).ok().single() }
        startAsSeller()
        press("Orders")
        press("Generate shipping label")
        press("Mark shipped")
        // Shipped 1 is the Shipped filter's count after marking the order shipped.
        waitFor("Shipped 1")
        press("Address, tracking and more")
        waitFor("Pune, MH 411001")
        press("Mark as delivered")
        waitGone("Mark as delivered")
        // The buyer asks for a return through the API once the order is delivered.
        runBlocking { api.requestReturn(buyer, order.id, "Not as described", "Scuffed toe", emptyList()).ok() }
        // Back from the order's details to the list, where Returns now counts one.
        pressBack()
        press("Returns 1")
        press("Address, tracking and more")
        press("Approve refund")
        waitFor("Refunded to buyer")
    }

    @Test fun `Back from the second tab opened returns to the hub`() {
        startAsSeller()
        // The bottom bar comes after the hub's own section chips of the same names.
        val tab = { label: String -> waitFor(label); compose.onAllNodesWithText(label).onLast().performSemanticsAction(SemanticsActions.OnClick) }
        tab("Stock")
        waitFor("Add an item")
        tab("Orders")
        waitGone("Add an item")
        pressBack()
        // Back from Orders lands on the hub, not on Stock; the hub's Schedule and manage shows
        // link proves it.
        waitFor("Schedule and manage shows")
    }

    @Test fun `the payout account is saved and removed`() {
        startAsSeller()
        press("Payouts")
        press("Add payout account")
        press("Save")
        // Saving the empty form is refused, starting with the account name.
        waitFor("Whose name is on the account?")
        replace(0, "Kicks Collective")
        replace(1, "HDFC")
        replace(2, "001234567890")
        press("Save")
        // The saved account shows by bank name and the last four digits.
        waitFor("Paying out to HDFC ••7890")
        press("Change payout account")
        press("Remove payout account")
        press("Tap again to remove")
        waitFor("No payout account yet")
    }

    @Test fun `a show is scheduled, edited and cancelled`() {
        startAsSeller()
        press("Schedule and manage shows")
        press("Schedule a show")
        press("Schedule show")
        // Scheduling without a category is refused.
        waitFor("Pick a category so buyers find it.")
        replace(0, "Sneaker Sunday")
        press("Choose a category")
        press("Sports Cards")
        press("Schedule show")
        waitFor("Sneaker Sunday")
        // Each scheduled show in the list has one Edit and one Cancel link, soonest first.
        val row = runBlocking { api.sellerShows(token(DemoAccounts.SELLER)).ok() }
            .filter { it.scheduled }.sortedBy { it.scheduledAt }.indexOfFirst { it.title == "Sneaker Sunday" }
        press("Edit", row)
        waitFor("Edit show")
        replace(0, "Sunday Jordans")
        press("Save changes")
        waitGone("Edit show")
        waitFor("Sunday Jordans")
        // Cancel uses the same index, since the edit changed only the title and not the show's
        // place in time order.
        press("Cancel", row)
        waitFor("Cancelled")
    }
}
