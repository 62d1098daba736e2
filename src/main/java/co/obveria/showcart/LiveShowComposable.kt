/*
 * Renders the live show route by reading the show id from the back stack entry, opening a session
 * for it through LiveSessions and handing the session's controller and a set of callbacks to
 * LiveShowScreen. The id sits in a remembered mutable state, so stepping through the feed replaces
 * it and, through the remember key, opens another session. Back and most callbacks that navigate
 * elsewhere minimise the session, while leave and block close it. Side effects are written to
 * AppGraph fields such as controls, userReports and clips.
 */
package co.obveria.showcart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import co.obveria.showcart.account.BlockedUser
import co.obveria.showcart.account.Controls
import co.obveria.showcart.account.UserReport
import co.obveria.showcart.auction.ShowId
import co.obveria.showcart.catalog.Show
import co.obveria.showcart.feature.live.LiveShowScreen
import co.obveria.showcart.live.WalletSummary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The live show destination for [LiveRoute]. The session for the current show id is opened
 * through [LiveSessions]; navigating elsewhere from the screen minimises it, while leaving or
 * blocking closes it.
 */
internal class LiveShowComposable(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val route = backStackEntry.toRoute<LiveRoute>()
        val liveShows = LiveFeed.shows.collectAsState()
        // Keyed on the route's id, so a new route resets this state, while step writes to it
        // without changing the route.
        val showIdState = remember(route.showId) { mutableStateOf(ShowId(route.showId)) }
        val showId = showIdState.value
        // Keyed on the id value, so each change made by step opens a session for the new show.
        val session = remember(showId.value) { LiveSessions.open(showId, AppGraph.serverBaseUrl) }
        val controller = session.controller
        // Credit is fixed at zero, and the label comes from the first payment method marked
        // default, or is empty when none is.
        val walletSummary = WalletSummary(
            creditCents = 0L,
            paymentLabel = AppGraph.paymentMethods.firstOrNull { it.isDefault }?.display.orEmpty(),
            hasPaymentMethod = AppGraph.paymentMethods.isNotEmpty(),
            hasAddress = AppGraph.addresses.isNotEmpty(),
        )
        // The captured controller serves as the remember key for the callbacks below.
        val current = nav
        LiveShowScreen(
            showId = showId,
            controller = controller,
            onBack = remember(current) { {
                LiveSessions.minimise()
                current.popBackStack()
            } },
            // A won lot becomes an order and opens its checkout.
            onLotWon = remember(showIdState, session, current) { { lotTitle, price, seller ->
                val orderId = AppGraph.orderFromWin(
                    showIdState.value,
                    lotTitle,
                    price,
                    seller,
                    session.controller.lotImageUrl.value.orEmpty(),
                )
                // The lambda reads showIdState.value when it is called, so after stepping the
                // order belongs to the show now on screen.
                current.navigate(CheckoutRoute(orderId.value))
            } },
            onWatchStore = remember(current, session) { {
                LiveSessions.minimise()
                current.navigate(StoreRoute(session.sellerHandle))
            } },
            onOpenStore = remember(current) { { handle ->
                LiveSessions.minimise()
                current.navigate(StoreRoute(handle))
            } },
            onOpenSeller = remember(current) { { handle ->
                LiveSessions.minimise()
                current.navigate(SellerRoute(handle))
            } },
            walletSummary = walletSummary,
            controls = AppGraph.controls,
            onManagePayments = remember(current) { {
                LiveSessions.minimise()
                // With no saved payment methods this opens the add card screen; otherwise it opens
                // the payments list.
                current.navigate(if (AppGraph.paymentMethods.isEmpty()) AddCardRoute else PaymentsRoute)
            } },
            onManageAddresses = remember(current) { {
                LiveSessions.minimise()
                // With no saved addresses this opens the address editor; otherwise it opens the
                // address list.
                current.navigate(if (AppGraph.addresses.isEmpty()) EditAddressRoute("") else AddressesRoute)
            } },
            onBlockAndClose = remember(current) { { handle ->
                AppGraph.controls = Controls.block(
                    AppGraph.controls,
                    BlockedUser(
                        handle = handle,
                        blockedAt = System.currentTimeMillis(),
                    ),
                )
                // The block is recorded by replacing AppGraph.controls with the value
                // Controls.block returns, before the session is closed.
                LiveSessions.close()
                current.popBackStack()
            } },
            onReportAndClose = remember(showIdState, current) { { handle ->
                AppGraph.userReports = AppGraph.userReports + UserReport(
                    "r-${System.currentTimeMillis()}",
                    handle,
                    "Reported from a live show",
                    "Reported while watching ${showIdState.value.value}.",
                    System.currentTimeMillis(),
                )
                // The report id is built from the current time in milliseconds, and the session is
                // minimised before the reports list opens.
                LiveSessions.minimise()
                current.navigate(UserReportsRoute)
            } },
            onClipProduct = remember { { clip -> AppGraph.clips = AppGraph.clips + clip } },
            // Steps through the live feed, wrapping around at either end.
            onNextShow = remember(liveShows, showIdState) { { step(liveShows, showIdState, +1) } },
            onPreviousShow = remember(liveShows, showIdState) { { step(liveShows, showIdState, -1) } },
            // Leaving closes the session instead of minimising it.
            onLeaveShow = remember(current) { {
                LiveSessions.close()
                current.popBackStack()
            } },
            onJoinRoom = remember(scope, showIdState, current, session) { { pin ->
                val api = AppGraph.api
                val token = AppGraph.authToken
                // When either the api or the token is null, no coroutine is launched and the tap
                // has no effect.
                if (api != null && token != null) scope.launch {
                    BuyPinnedAction(api, token, session, showIdState, scope, current)()
                }
            } },
        )
    }

    /**
     * Leaves the id unchanged when the feed is empty or the current show is not in it.
     */
    private fun step(
        liveShows: androidx.compose.runtime.State<List<Show>>,
        showId: androidx.compose.runtime.MutableState<ShowId>,
        delta: Int,
    ) {
        val feed = liveShows.value
        if (feed.isEmpty()) return
        val at = feed.indexOfFirst { it.id == showId.value }
        if (at < 0) return
        // Adding feed.size keeps the index from going negative for a step of minus one: with three
        // shows, index 0 moves back to (0 - 1 + 3) % 3 = 2, and index 2 moves forward to (2 + 1 +
        // 3) % 3 = 0.
        showId.value = feed[((at + delta) + feed.size) % feed.size].id
    }
}
