/*
 * Composes LiveShowScreen on Robolectric around a controller for a local show id. Every callback
 * is a no-op except onManagePayments. One test chips into a boost, closes the sheet by tapping
 * near the top of the screen and reopens it to find the progress kept. The other bids with no
 * payment method on file and checks that the set-up gate blocks the bid and leads to payments.
 */
package co.obveria.showcart.feature.live

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.auction.UserId
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.live.WalletSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room's buyer gate and boost sheet, on the local show (no server). */
@RunWith(RobolectricTestRunner::class)
class LiveShowScreenTest {
    @get:Rule val compose = createComposeRule()
    /**
     * Main-dispatcher scope for the controller's loops; tearDown cancels it so nothing keeps
     * running after a test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After fun tearDown() = scope.cancel()

    private fun open(walletSummary: WalletSummary, onManagePayments: () -> Unit = {}): LiveShowController {
        // Uses the local-1 id, which the class comment places on the local show with no server.
        val controller = createLiveShowController(scope, ShowId("local-1"), null, UserId("you"), null)
        compose.setContent {
            ShowCartTheme {
                LiveShowScreen(
                    ShowId("local-1"), controller, onBack = {}, onLotWon = { _, _, _ -> }, onWatchStore = {}, onOpenStore = {},
                    onOpenSeller = {}, walletSummary = walletSummary, controls = AccountControls(), onManagePayments = onManagePayments,
                    onManageAddresses = {}, onBlockAndClose = {}, onReportAndClose = {}, onClipProduct = {}, onNextShow = {},
                    onPreviousShow = {}, onLeaveShow = {}, onJoinRoom = {},
                )
            }
        }
        return controller
    }

    @Test fun `a boost chipped in stays when its sheet is closed and opened again`() {
        open(WalletSummary(hasPaymentMethod = true, hasAddress = true))
        compose.onNodeWithText("BOOST").performClick()
        compose.onNodeWithText("Be the first to chip in").assertExists()
        compose.onNodeWithText("Chip in $5").performClick()
        compose.onNodeWithText("to go", substring = true).assertExists()
        // A tap 10 px below the top of the root, expected to fall outside the sheet, dismisses it.
        compose.onRoot().performTouchInput { click(Offset(centerX, 10f)) }
        compose.onNodeWithText("Chip in $5").assertDoesNotExist()
        compose.onNodeWithText("BOOST").performClick()
        compose.onNodeWithText("to go", substring = true).assertExists()
    }

    @Test fun `without a payment method a bid opens the set-up gate, places nothing, and leads to payments`() {
        var payments = 0
        val controller = open(WalletSummary(hasAddress = true)) { payments++ }
        // Waits for a running lot so that a Bid button exists.
        compose.waitUntil { controller.uiState.value.running }
        compose.onAllNodes(hasText("Bid $", substring = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("To buy in a show we need your payment and shipping details").assertExists()
        // Zero bids and no lead show that the gate stopped the bid before it reached the
        // controller.
        assertEquals(0, controller.uiState.value.bidCount)
        assertFalse(controller.uiState.value.youLead)
        compose.onNodeWithText("Add info").performClick()
        // The wallet has an address but no payment method, so Add info calls onManagePayments
        // exactly once.
        assertEquals(1, payments)
    }
}
