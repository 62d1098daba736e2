package co.obveria.showcart.feature.live

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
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

/** The room's buyer gate, on the local show (no server). */
@RunWith(RobolectricTestRunner::class)
class LiveShowScreenTest {
    @get:Rule val compose = createComposeRule()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After fun tearDown() = scope.cancel()

    @Test fun `without a payment method a bid opens the set-up gate, places nothing, and leads to payments`() {
        val controller = createLiveShowController(scope, ShowId("local-1"), null, UserId("you"), null)
        var payments = 0
        compose.setContent {
            ShowCartTheme {
                LiveShowScreen(
                    ShowId("local-1"), controller, onBack = {}, onLotWon = { _, _, _ -> }, onWatchStore = {}, onOpenStore = {},
                    onOpenSeller = {}, walletSummary = WalletSummary(hasAddress = true), controls = AccountControls(), onManagePayments = { payments++ },
                    onManageAddresses = {}, onBlockAndClose = {}, onReportAndClose = {}, onClipProduct = {}, onNextShow = {},
                    onPreviousShow = {}, onLeaveShow = {}, onJoinRoom = {},
                )
            }
        }
        compose.waitUntil { controller.uiState.value.running }
        compose.onAllNodes(hasText("Bid $", substring = true)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("To buy in a show we need your payment and shipping details").assertExists()
        assertEquals(0, controller.uiState.value.bidCount)
        assertFalse(controller.uiState.value.youLead)
        compose.onNodeWithText("Add info").performClick()
        assertEquals(1, payments)
    }
}
