/*
 * Builds the account screen as LazyColumn items. accountScreenItems picks which sections appear
 * from the sells flag, the unpaid count and AppGraph, then adds the account and help rows keyed by
 * their labels. Most items hand off to shared pieces (SettingRow with an Entry, StatCard,
 * SectionTitle) and pass navigation routes out through onSetting. The software update card at the
 * end of the list reads AppUpdater.state as Compose state and derives its status text and at most
 * one action button from it, with local checking and upToDate flags for a manual check. Suspend
 * helpers wrap the same check and download steps for use with a CoroutineScope, opening the
 * browser when an in-app download does not end Ready.
 */
package co.obveria.showcart

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.AccountHealthReport
import co.obveria.showcart.account.Cents
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.orders.Order
import co.obveria.showcart.orders.OrderStatus
import co.obveria.showcart.network.ApiAppRelease
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the account screen's LazyColumn: fixed sections, plus optional ones depending on
// whether this account sells and whether it has unpaid purchases.
internal fun LazyListScope.accountScreenItems(
    sells: Boolean,
    unpaid: Int,
    account: List<Entry>,
    help: List<Entry>,
    onSetting: (Any) -> Unit,
    onSell: () -> Unit,
    onRewards: () -> Unit,
    onPurchases: () -> Unit,
    orders: List<Order>,
    health: AccountHealthReport,
) {
    item { AccountHeader() }
    // Whether to offer selling is read from AppGraph when the items are built, not taken from the
    // sells argument.
    if (!AppGraph.sellsOnThisAccount()) {
        item { SellOnShowcartCard(onSetting = onSetting, onSell = onSell) }
    }
    item { AccountSectionGap() }
    // sells switches between buyer sections (rewards, recent orders) and seller tools, while the
    // unpaid banner is independent; e.g. sells=false, unpaid=2 adds rewards, the banner, then the
    // recent orders title and list.
    if (!sells) {
        item { RewardsCard(onRewards = onRewards) }
    }
    if (unpaid > 0) {
        item { UnpaidPurchasesBanner(unpaid = unpaid, onPurchases = onPurchases) }
    }
    if (!sells) {
        item { RecentOrdersTitle() }
        item { RecentOrders(orders = orders, onPurchases = onPurchases, onSetting = onSetting) }
    }
    if (sells) {
        item { SellerTools(onSetting = onSetting, sells = sells) }
    }
    // The grid gets only the order count, not the orders, and reuses onSetting as its onOpen
    // callback.
    item { ShoppingGrid(orders = orders.size, onPurchases = onPurchases, onOpen = onSetting) }
    for (entry in account) {
        // LazyColumn keys must be unique across the whole list, so the "a-" and "h-" prefixes keep
        // an account and a help row with the same label apart; two entries with the same label
        // inside one list would still share a key.
        item(key = "a-" + entry.label) { AccountEntryRow(entry = entry, health = health) }
    }
    item { AccountSectionGap() }
    item { HelpSectionTitle() }
    for (entry in help) {
        item(key = "h-" + entry.label) { HelpEntryRow(entry = entry) }
    }
    item { AccountSectionGap() }
    item { SignOutRow() }
    item { AppVersionFooter() }
    item { AccountBottomSpace() }
}

// The account screen's promo button, section title and stat card composables,
// which lay out themed text, icons and colored surfaces.

@Composable
private fun SectionTitle(text: String) {
    // Used for every section heading here, so its padding sets the spacing above and below each
    // section.
    ThemedText(
        text = text,
        style = ShowCartTheme.type.title,
        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
    )
}

@Composable
internal fun PromoButton(
    text: String,
    filled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Pill-shaped button; the filled variant uses the reward accent, the other
    // sits on the sunken surface so it reads as secondary.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(
                if (filled) ShowCartTheme.color.rewardAccent
                else ShowCartTheme.color.surfaceSunken
            )
            .clickable(onClick = onClick)
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        ThemedText(
            text = text,
            style = ShowCartTheme.type.headline,
            color = if (filled) ShowCartTheme.color.rewardOnAccent
            else ShowCartTheme.color.contentPrimary,
        )
    }
}

@Composable
internal fun StatCard(
    glyph: Glyph,
    title: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A tappable summary card with an icon, a one-line title and a one-line detail.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Title and detail are capped at one line each, so longer text is cut off rather than
        // growing the card.
        GlyphIcon(glyph = glyph, tint = ShowCartTheme.color.contentPrimary, sizeDp = 24)
        ThemedText(title, style = ShowCartTheme.type.headline, maxLines = 1)
        ThemedText(
            detail,
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
            maxLines = 1,
        )
    }
}

/**
 * The status line takes the first match in order: a pending release, then a running manual check,
 * then the up-to-date result, else the installed text.
 */
@Composable
private fun SoftwareUpdateCard() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val updateState by AppUpdater.state.collectAsState()
    var checking by remember { mutableStateOf(false) }
    var upToDate by remember { mutableStateOf(false) }

    // Only the Available, Downloading and Ready states carry a release; Failed or any other state
    // leaves pending null, which brings back the check button.
    val pending: ApiAppRelease? = when (val s = updateState) {
        is UpdateState.Available -> s.release
        is UpdateState.Downloading -> s.release
        is UpdateState.Ready -> s.release
        else -> null
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText("Software update", ShowCartTheme.type.title)
        val status = when {
            pending != null -> "Version ${pending.versionName} is available."
            checking -> "Checking…"
            upToDate -> "You’re on the latest version."
            else -> "Installed: ShowCart 6.9"
        }
        ThemedText(
            status,
            ShowCartTheme.type.caption,
            color = if (pending != null) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.contentSecondary,
        )

        // Adds a second caption under the status, e.g. "Downloading… 40%" while state is
        // Downloading with percent 40, or the failure reason in the danger color.
        when (val s = updateState) {
            is UpdateState.Downloading -> ThemedText(
                "Downloading… ${s.percent}%",
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentSecondary,
            )
            is UpdateState.Failed -> ThemedText(
                s.reason,
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.statusDanger,
            )
            else -> {}
        }

        // While downloading, no button is drawn at all, so a second download or check cannot be
        // started from this card.
        val busy = updateState is UpdateState.Downloading
        if (pending != null && updateState is UpdateState.Ready) {
            PrimaryButton(
                text = "Install ${pending.versionName}",
                onClick = {
                    (updateState as? UpdateState.Ready)?.let {
                        // The lambda reads updateState again at tap time and installs only if it
                        // is still Ready, using that state's file.
                        AppUpdater.install(context, it.file)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        } else if (pending != null && !busy) {
            // The token is passed as a lambda, so AppGraph.authToken is read whenever
            // downloadVerified calls readToken, not when the button is composed.
            PrimaryButton(
                text = "Download and install ${pending.versionName}",
                onClick = {
                    AppUpdater.downloadVerified(
                        context = context,
                        scope = scope,
                        release = pending,
                        readToken = {
                            AppGraph.authToken
                        },
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            )
        } else if (!busy) {
            // The label shows "Checking…" while the flag is set, but the button stays tappable.
            SecondaryButton(
                text = if (checking) "Checking…" else "Check for updates",
                onClick = {
                    checking = true
                    upToDate = false
                    scope.launch {
                        val release = AppUpdater.obtainLatest()
                        // Only a null result ends the check here; with a release, checking stays
                        // true, but the status line prefers pending, so that flag is not shown.
                        if (release == null) {
                            upToDate = true
                            checking = false
                        }
                        // If an update exists the card re-renders with a
                        // "Download" button driven by [updateState].
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** Starts installing the pending release in the card's coroutine scope. */
private fun startUpdateDownload(scope: CoroutineScope, context: Context, update: ApiAppRelease) {
    // If downloadUpdate reports false, the user is sent to the release's url in the browser
    // instead.
    scope.launch {
        if (!downloadUpdate(context, update)) openInBrowser(context, update.url)
    }
}

/** Shows the card as checking, clears the up-to-date flag and runs the check in the card's scope. */
private fun startUpdateCheck(scope: CoroutineScope, checking: MutableState<Boolean>,
                             upToDate: MutableState<Boolean>) {
    // Flags are set before launching, so the card shows "Checking…" and drops any earlier
    // up-to-date result at once.
    checking.value = true
    upToDate.value = false
    scope.launch { checkForUpdate(checking, upToDate) }
}

/** Downloads the release in the app; true once the file is ready to install. */
private suspend fun downloadUpdate(context: Context, update: ApiAppRelease): Boolean {
    // The result is judged from AppUpdater.state after download returns; any state other than
    // Ready, such as Failed, counts as false.
    AppUpdater.download(context, update)
    return AppUpdater.state.value is UpdateState.Ready
}

/** Opens [url] in the browser. */
private fun openInBrowser(context: Context, url: String) {
    // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, which lets this work
    // from an application context too.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Asks the server for a newer release; with none, the card says it is up to date. */
private suspend fun checkForUpdate(checking: MutableState<Boolean>, upToDate: MutableState<Boolean>) {
    // A found release leaves both flags as they are, so checking stays true.
    if (AppUpdater.obtainLatest() == null) {
        upToDate.value = true
        checking.value = false
    }
}

// ── The account list's items ────────────────────────────────────────────────

/** Who is signed in, with the demo account switch. */
@Composable
private fun AccountHeader() = DemoAccountSwitcher()

/**
 * The FAQ link goes through onSetting with SellerFaqRoute; "get started" calls onSell directly.
 */
@Composable
private fun SellOnShowcartCard(onSetting: (Any) -> Unit, onSell: () -> Unit) =
    SellingPromo(onFaq = { onSetting(SellerFaqRoute) }, onGetStarted = onSell)

@Composable
private fun AccountSectionGap() = Divider()

@Composable
private fun RewardsCard(onRewards: () -> Unit) {
    // Full-width with the same horizontal inset as the other cards, so it lines up with the banner
    // below it.
    StatCard(
        Glyph.Gift, "Rewards", "Points, coupons and perks", onRewards,
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/** Orders won or bought but not yet paid for. */
@Composable
private fun UnpaidPurchasesBanner(unpaid: Int, onPurchases: () -> Unit) {
    // The whole banner is clickable, and the text takes weight 1f so "Pay now" is pushed to the
    // right edge.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.md))
            .background(ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onPurchases)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphIcon(Glyph.Warning, ShowCartTheme.color.statusWarning, sizeDp = 22)
        // Singular for exactly one, e.g. 1 gives "1 order is waiting for payment" and 3 gives "3
        // orders are waiting for payment".
        ThemedText(
            if (unpaid == 1) "1 order is waiting for payment" else "$unpaid orders are waiting for payment",
            ShowCartTheme.type.body,
            modifier = Modifier.weight(1f),
        )
        ThemedText("Pay now", ShowCartTheme.type.captionStrong, color = ShowCartTheme.color.contentLink)
    }
}

@Composable
private fun RecentOrdersTitle() = SectionTitle("Recent orders")

/** The three latest orders, each opening its detail, and a row to all of them. */
@Composable
private fun RecentOrders(orders: List<Order>, onPurchases: () -> Unit, onSetting: (Any) -> Unit) {
    Column {
        // Newest first by placedAt; five orders show the three latest, and fewer than three show
        // them all.
        orders.sortedByDescending { it.placedAt }.take(3).forEach { o ->
            val status = when (o.status) {
                OrderStatus.PendingPayment -> "Awaiting payment"
                OrderStatus.Paid -> "Paid · waiting to ship"
                OrderStatus.Shipped -> "On its way"
                OrderStatus.Delivered -> "Delivered"
                OrderStatus.Cancelled -> "Cancelled"
            }
            // Detail combines the charged amount and the status text, and tapping opens
            // BuyerOrderRoute with the order's raw id value.
            SettingRow(Entry(Glyph.Package, o.lotTitle, "${o.charged} · $status") { onSetting(BuyerOrderRoute(o.id.value)) })
        }
        // This row always shows, with an empty detail once there are orders.
        SettingRow(Entry(Glyph.Receipt, "All purchases", if (orders.isEmpty()) "Nothing bought yet" else "") { onPurchases() })
    }
}

/** The selling account's own settings. */
@Composable
private fun SellerTools(onSetting: (Any) -> Unit, sells: Boolean) {
    // Renders nothing for a buying account, even though the caller only adds this item when sells
    // is true.
    if (!sells) return
    Column {
        SectionTitle("Seller tools")
        // The available balance and the profile count are read from AppGraph during composition,
        // e.g. two saved profiles show "2 saved".
        SettingRow(Entry(Glyph.Wallet, "Payouts", Cents.format(AppGraph.balance.availableCents) + " available") { onSetting(PayoutsRoute) })
        SettingRow(Entry(Glyph.Truck, "Shipping profiles", "${AppGraph.shippingProfiles.size} saved") { onSetting(PaymentsRoute) })
        SettingRow(Entry(Glyph.Document, "Tax documents") { onSetting(TaxDocumentsRoute) })
        SettingRow(Entry(Glyph.Crown, "Premier Shop") { onSetting(PremierShopRoute) })
    }
}

/** An account setting; the health row is highlighted while rates need attention. */
@Composable
private fun AccountEntryRow(entry: Entry, health: AccountHealthReport) =
    SettingRow(entry, highlight = entry.label == "Account Health" && health.problems.isNotEmpty())

@Composable
private fun HelpSectionTitle() = SectionTitle("Help & Legal")

/** A help row; the starred sales-tax row shows its exemption state. */
@Composable
private fun HelpEntryRow(entry: Entry) {
    // Starred entries go through AccountListSection as a one-entry section marked last, while the
    // rest are plain SettingRows.
    if (entry.starred) AccountListSection(listOf(entry), last = true) else SettingRow(entry)
}

/** Ends the session; the app returns to the welcome screen. */
@Composable
private fun SignOutRow() = SettingRow(
    Entry(Glyph.SignOut, "Sign out") {
        // AppGraph.session is read after applySession(null), so signOut runs on whatever session
        // AppGraph holds once it has been cleared.
        AppGraph.applySession(null)
        AppGraph.session.signOut()
    },
    highlight = true,
)

/**
 * The update card stands in as the footer that follows the sign-out row.
 */
@Composable
private fun AppVersionFooter() = SoftwareUpdateCard()

/**
 * Leaves 24dp of empty space after the update card at the end of the list.
 */
@Composable
private fun AccountBottomSpace() = Spacer(Modifier.height(24.dp))
