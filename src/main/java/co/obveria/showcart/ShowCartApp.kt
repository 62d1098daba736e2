package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import co.obveria.showcart.design.NavGlyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.feature.live.FloatingLive
import co.obveria.showcart.feature.sell.SellerReminderModal
import co.obveria.showcart.feature.sell.SellerUpsellSheet
import kotlinx.coroutines.delay
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import co.obveria.showcart.design.NavIcon
import co.obveria.showcart.design.ThemedText

private val buyerTabs = listOf(
    Tab("Home", NavGlyph.Home, HomeRoute),
    Tab("Categories", NavGlyph.Search, SearchRoute),
    Tab("Sell", NavGlyph.Sell, SellRoute),
    Tab("Activity", NavGlyph.Activity, ActivityRoute),
    Tab("Account", NavGlyph.Profile, ProfileRoute),
)

// Sellers get a trimmed manage bar.
private val sellerTabs = listOf(
    Tab("Live", NavGlyph.Sell, SellRoute),
    Tab("Stock", NavGlyph.Search, SellerInventoryRoute),
    Tab("Orders", NavGlyph.Home, SellerOrdersRoute),
    Tab("Sales", NavGlyph.Activity, SellerAnalyticsRoute),
    Tab("Account", NavGlyph.Profile, ProfileRoute),
)

private val navLabel = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.SansSerif, lineHeight = 12.sp)
// Live is a full-screen immersive surface: no bottom nav there.

/** The root: navigation host + the (hidden-on-Live) bottom nav. */
@Composable
fun ShowCartApp() {
    val nav = rememberNavController()
    val current by nav.currentBackStackEntryAsState()
    val dest = current?.destination
    // A null destination counts as not immersive, so the bottom bar shows before the first route
    // resolves.
    val immersive = dest != null && listOf(
        LiveRoute::class, CheckoutRoute::class, GoLiveRoute::class,
        ListingRoute::class, ShopCheckoutRoute::class, ChatRoute::class,
        ReturnRequestRoute::class, WriteReviewRoute::class,
    ).any { dest.hasRoute(it) }

    // A live session outlives route changes; when minimised it shows as a
    // floating player.
    val liveSession = LiveSessions.current
    // Sell upsell trigger + one-time abandoned-application nudge.
    var sellPitch by remember { mutableStateOf(false) }
    // Seeded once from AppGraph.reminderShown. Dismissing sets both, so the nudge stays hidden
    // after a restart of this screen.
    var showReminder by remember { mutableStateOf(!AppGraph.reminderShown) }

    Column(Modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)) {
        // Start the live feed and poll badges in the background.
        LaunchedEffect(Unit) { LiveFeed.start() }
        // Keyed on the auth token, so signing in or out cancels this loop and starts a fresh one.
        // Badges refresh right away, then every 20 seconds, until the app leaves composition.
        LaunchedEffect(AppGraph.authToken) {
            while (true) {
                AppGraph.refreshBadges()
                delay(20_000)
            }
        }

        val scope = rememberCoroutineScope()
        // weight(1f) leaves room below for the update banner and bottom bar.
        Box(Modifier.weight(1f)) {
            // Start on the home feed, or on Sell for an account that sells. Chosen once per account (the
            // tree is keyed on it), so a buyer who becomes a seller keeps the back stack.
            val start = remember { if (AppGraph.sellsOnThisAccount()) SellRoute else HomeRoute }
            NavHost(nav, startDestination = start) {
                navGraph(nav, scope, onUpsell = { sellPitch = true })
            }
            // Floating live overlay, outside the NavHost so route changes don't tear
            // it down. A minimised show that ends is closed.
            liveSession?.let { s ->
                val status by s.controller.roomStatus.collectAsState()
                // Runs on each status change. Only a minimised show is closed when it ends; an
                // expanded one stays open.
                LaunchedEffect(status) {
                    if (status == "ended" && LiveSessions.minimised) LiveSessions.close()
                }
            }
            // The floating player stays hidden on immersive routes even while minimised.
            if (liveSession != null && LiveSessions.minimised && !immersive) {
                FloatingLive(
                    controller = liveSession.controller,
                    seed = liveSession.seed,
                    onExpand = {
                        LiveSessions.expand()
                        nav.navigate(LiveRoute(liveSession.showId.value))
                    },
                    onClose = { LiveSessions.close() },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            // Upsells: the seller upsell sheet and the reminder modal after a
            // half-done application.
            if (sellPitch) {
                // Drawn after the NavHost and floating player, so the sheet sits above both,
                // pinned to the bottom.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                    SellerUpsellSheet(
                        fees = AppGraph.fees,
                        onGetStarted = { sellerUpsellStart(nav, setPitch = { sellPitch = it }) },
                        onDismiss = { sellPitch = false },
                    )
                }
            }
            // An application counts as abandoned when it has answers saved but no seller status
            // yet. The reminder shows on Home only.
            val abandoned = AppGraph.sellerStatus == null && AppGraph.sellerApplication.answers.isNotEmpty()
            if (showReminder && abandoned &&
                dest?.hasRoute(HomeRoute::class) == true
            ) {
                SellerReminderModal(
                    application = AppGraph.sellerApplication,
                    onComplete = {
                        reminderStart(nav, setShowReminder = { showReminder = it })
                    },
                    onDismiss = {
                        showReminder = false
                        AppGraph.reminderShown = true
                    },
                )
            }
        }
        if (!immersive) {
            UpdateBanner()
        }
        if (!immersive) {
            // A seller manages their shop, so they get the trimmed manage bar; buyers
            // keep the shopping tab bar.
            val tabs = if (AppGraph.sellsOnThisAccount()) sellerTabs else buyerTabs
            // indexOfFirst gives -1 when the current route belongs to no tab. The fallback of 0
            // applies only while there is no destination yet.
            val selectedIndex = dest?.let { d -> tabs.indexOfFirst { d.matches(it.route) } } ?: 0
            BottomBar(nav, tabs, selectedIndex, onSell = {
                when {
                    // Order matters: an account that sells goes to Sell first. Any seller status
                    // then wins over saved answers. Only an empty application gets the pitch, and
                    // a partial one resumes.
                    AppGraph.sellsOnThisAccount() -> nav.navigate(SellRoute) {
                        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                    AppGraph.sellerStatus != null -> nav.navigate(SellerStatusRoute)
                    AppGraph.sellerApplication.answers.isEmpty() -> sellPitch = true
                    else -> nav.navigate(SellerApplicationRoute)
                }
            })
        }
    }
}

// Bottom navigation: a thin top border above a row of tabs.
@Composable
private fun BottomBar(
    nav: NavHostController,
    tabs: List<Tab>,
    selectedIndex: Int,
    onSell: () -> Unit,
) {
    Column(modifier = Modifier.background(ShowCartTheme.color.surfaceGround)) {
        // subtle top border
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ShowCartTheme.color.borderSubtle),
        )
        // The padding sits on the Row, so the Column's background still fills the system
        // navigation bar area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(top = 7.dp, bottom = 4.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // If selectedIndex matches no index, no tab is highlighted.
            tabs.forEachIndexed { index, tab ->
                val active = index == selectedIndex
                val tint = if (active) ShowCartTheme.color.contentPrimary else ShowCartTheme.color.contentSecondary
                // Keyed on tab, onSell and nav, so the click lambda keeps its identity across
                // recompositions until one of them changes.
                val onClickTab = remember(tab, onSell, nav) {
                    {
                        // The Sell tab never navigates and never changes the back stack; it only
                        // hands control to onSell.
                        if (tab.route == SellRoute) onSell()
                        else nav.navigate(tab.route) {
                            // Popping back to the start destination keeps it as the only entry under
                            // any tab, so Back from a tab returns to it. saveState and restoreState
                            // keep each tab's own history across switches, and launchSingleTop
                            // stops a re-tap from stacking a duplicate.
                            popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onClickTab),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    NavIcon(glyph = tab.glyph, tint = tint, sizeDp = 24, filled = active)
                    ThemedText(text = tab.label, style = navLabel, color = tint, maxLines = 1)
                }
            }
        }
    }
}
