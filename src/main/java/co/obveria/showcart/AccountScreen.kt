/*
 * Builds the account tab straight from the global AppGraph state: each composition reads orders,
 * payment methods, addresses, security, preferences and exemption values and turns them into Entry
 * rows, each with a short detail string and a callback that passes a route object to onSetting.
 * AccountScreen draws a fixed header and hands the two entry lists, plus counts and callbacks, to
 * accountScreenItems inside one LazyColumn. The row composables (ListRow, AccountListSection,
 * SettingRow), the shortcut grid, the selling promo and the divider are the pieces those lists are
 * drawn with. The demo account switcher keeps busy and error flags in remembered MutableState that
 * switchAccount updates from a coroutine. No state is passed down; every helper reads AppGraph
 * itself.
 */
package co.obveria.showcart

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.ExemptionStatus
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphChip
import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.SellerAvatar
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiBadges
import co.obveria.showcart.orders.OrderStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The account tab: profile header, then the account settings rows and the help rows.
 * Each row navigates via [onSetting].
 */
@Composable
fun AccountScreen(
    onPurchases: () -> Unit,
    onSeller: (String) -> Unit,
    modifier: Modifier = Modifier,
    onSetting: (Any) -> Unit = {},
    onRewards: () -> Unit = {},
    onSell: () -> Unit = {},
) {
    // Read so the screen recomposes when the orders change.
    AppGraph.ordersRevision
    // Read after the revision so each recomposition sees the current list, which feeds both the
    // unpaid count and the orders passed on below.
    val orders = AppGraph.orders.all()
    // Refresh the orders once when the screen opens.
    LaunchedEffect(Unit) { AppGraph.syncOrders() }
    // Only orders still waiting for payment count here, so paid, shipped or cancelled orders never
    // raise this number.
    val unpaid = orders.count { it.status == OrderStatus.PendingPayment }
    val health = AppGraph.health
    // With no card marked default the row falls back to "No payment method saved", even if other
    // cards are saved.
    val defaultCard = AppGraph.paymentMethods.firstOrNull { it.isDefault }
    // As with the card, only the default address is summarised, as "city, country"; otherwise the
    // row reads "No saved address".
    val defaultAddress = AppGraph.addresses.firstOrNull { it.isDefault }
    // When push is allowed the detail is an empty string, which the list rows treat as blank and
    // show no caption for.
    val mutedPush = !AppGraph.notifications.systemPushAllowed
    // The Account Health / Sales Tax Exemption rows show only on a selling account.
    val sells = AppGraph.sellsOnThisAccount()

    // listOfNotNull drops the null Account Health slot on a non-selling account, so the list holds
    // nine entries when selling and eight when not. For the health detail, one problem reads "1
    // rate needs attention", three read "3 rates need attention", and none falls back to the
    // standing label followed by "standing".
    val account = listOfNotNull(
        if (!sells) null else Entry(Glyph.ShieldCheck, "Account Health", health.problems.isNotEmpty()
            .let { p -> if (p) "${health.problems.size} ${if (health.problems.size == 1) "rate needs" else "rates need"} attention" else "${health.standing.label} standing" }) { onSetting(AccountHealthRoute) },
        Entry(Glyph.Card, "Payments & Shipping", defaultCard?.display ?: "No payment method saved") { onSetting(PaymentsRoute) },
        Entry(Glyph.Pin, "Addresses", defaultAddress?.let { "${it.city}, ${it.country.label}" } ?: "No saved address") { onSetting(AddressesRoute) },
        Entry(Glyph.Bell, "Notification settings", if (mutedPush) "Push is off for ShowCart" else "") { onSetting(NotificationSettingsRoute) },
        Entry(Glyph.PersonGear, "Account Controls", if (AppGraph.controls.twoFactorEnabled) "Two-factor on" else "Two-factor off") { onSetting(AccountControlsRoute) },
        // Security group — Change email / Change password / Passkey.
        Entry(Glyph.Envelope, "Change email", AppGraph.email.ifBlank { "Not added" }) { onSetting(ChangeEmailRoute) },
        Entry(Glyph.Lock, "Change password", "") { onSetting(ChangePasswordRoute) },
        Entry(Glyph.Key, "Passkey", if (AppGraph.passkeys.isEmpty()) "Not set up" else "${AppGraph.passkeys.size} registered") { onSetting(PasskeyRoute) },
        Entry(Glyph.Gear, "Preferences", AppGraph.preferences.appearance.label) { onSetting(PreferencesRoute) },
    )

    // ── Help & Legal list: Contact Us, User Reports, Tax Exemption, Legal ×2, Guidelines, FAQ ──
    val help = listOfNotNull(
        Entry(Glyph.Chat, "Contact Us", "We reply within 24 hours") { onSetting(ContactUsRoute) },
        Entry(Glyph.Warning, "User Reports", if (AppGraph.userReports.isEmpty()) "None filed" else "${AppGraph.userReports.size} filed") { onSetting(UserReportsRoute) },
        if (!sells) null else Entry(Glyph.Receipt, "Sales Tax Exemption", AppGraph.exemption.label, starred = true) { onSetting(SalesTaxExemptionRoute) },
        Entry(Glyph.Document, "Privacy Policy", "") { onSetting(LegalRoute("Privacy")) },
        Entry(Glyph.Document, "Terms & Conditions", "") { onSetting(LegalRoute("Terms")) },
        Entry(Glyph.ShieldCheck, "Community Guidelines", "") { onSetting(LegalRoute("Community")) },
        Entry(Glyph.Question, "FAQ's", "") { onSetting(HelpCentreRoute) },
    )

    // The header sits outside the LazyColumn, so it stays in place while only the rows below it
    // scroll.
    Column(modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)) {
        // The header's View Profile pill goes through the same onSetting callback as the rows,
        // with MyProfileRoute.
        Header(AppGraph.handle, AppGraph.displayName, AppGraph.avatarUrl, onViewProfile = { onSetting(MyProfileRoute) })

        // One scrollable body below the header.
        LazyColumn(
            contentPadding = PaddingValues(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Everything computed above goes in as plain values, so the lazy items read one
            // consistent snapshot per recomposition instead of querying AppGraph again.
            accountScreenItems(
                sells = sells, unpaid = unpaid, account = account, help = help, onSetting = onSetting,
                onSell = onSell, onRewards = onRewards, onPurchases = onPurchases, orders = orders, health = health,
            )
        }
    }
}

@Composable
private fun AccountActBtn(label: String, onClick: () -> Unit) {
    Box(Modifier.border(1.dp, Color(0xFF0B0B0E)).clickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 3.dp)) {
        Text(label, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, color = Color(0xFF0B0B0E), maxLines = 1)
    }
}

/**
 * A group of settings rows. Rows open their route via the entry's `onClick`; the tax-exemption row
 * also shows its current status.
 */
@Composable
internal fun AccountListSection(entries: List<Entry>, last: Boolean = false) {
    // The exemption state is worked out once for the whole section, so every starred row in it
    // shows the same status.
    val colors = ShowCartTheme.color
    val exemption = TaxExemptionState.of(AppGraph.exemption)
    // A section flagged as last gets 8dp of vertical padding instead of 16dp.
    Column(Modifier.fillMaxWidth().padding(horizontal = 1.dp, vertical = if (last) 8.dp else 16.dp)) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            entries.forEachIndexed { i, entry ->
                val tax = entry.starred
                // A blank detail becomes null, so ListRow leaves out the caption line instead of
                // drawing an empty one.
                ListRow(
                    glyph = entry.glyph,
                    title = entry.label,
                    value = entry.detail.ifBlank { null },
                    showChevron = true,
                    // The tax-exemption row carries its state in the title as a coloured pill.
                    titleContent = if (tax) {
                        {
                            // This row replaces the plain headline title, so the label is drawn
                            // here with its own size and weight next to the pill.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(entry.label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = colors.contentPrimary)
                                // The pill is yellow while a certificate is still needed; the same
                                // check also picks its text and text colour.
                                Box(
                                    Modifier.padding(start = 6.dp)
                                        .clip(RoundedCornerShape(0.dp))
                                        .background(if (exemption == TaxExemptionState.WidgetNeeded) Color(0xFFE8C547) else Color(0xFF3FB660))
                                        .padding(horizontal = 5.dp, vertical = 2.dp),
                                ) {
                                    Text(if (exemption == TaxExemptionState.WidgetNeeded) "Needed" else "Exempt", fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp, color = if (exemption == TaxExemptionState.WidgetNeeded) Color(0xFF0B0B0E) else Color(0xFFF4EFE6), maxLines = 1)
                                }
                            }
                        }
                    } else null,
                    onClick = { entry.onClick?.invoke() },
                    trailing = { slotScope ->
                        // Right-hand status text (Needed/Exempt/Set up) before the chevron.
                        if (tax) Text(
                            when (exemption) { TaxExemptionState.WidgetNeeded -> "Needed"; TaxExemptionState.WidgetReady -> "Exempt"; TaxExemptionState.Requesting -> "Set up" },
                            fontSize = 11.sp, fontWeight = FontWeight.Bold,
                            color = when (exemption) { TaxExemptionState.WidgetNeeded -> Color(0xFFE8C547); TaxExemptionState.WidgetReady -> Color(0xFF2DBE60); TaxExemptionState.Requesting -> colors.contentSecondary },
                        )
                        slotScope.Chevron()
                    },
                )
                // How to get the certificate — shown under the tax-exemption row while it is Needed.
                if (tax && exemption == TaxExemptionState.WidgetNeeded) {
                    // Shown only for the starred row while the state is WidgetNeeded, right under
                    // that row and inside the same column.
                    Text("Get your tax exemption/resale certificate from your relevant state tax authority, and save it in ShowCart. Finding where you can get yours \u2014 search for your relevant state tax authority and \u201ctax exemption certificate\u201d.",
                        fontSize = 12.sp, color = colors.contentSecondary, modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 4.dp))
                }
                // Gap between rows, left out under the tax explainer.
                if (i < entries.lastIndex && !(tax && exemption == TaxExemptionState.WidgetNeeded)) {
                    // The outer column already spaces children 2dp apart, so this spacer, being a
                    // child too, makes the gap 2 + 2 + 2 = 6dp. Under the explainer the gap stays
                    // 2dp, and no spacer follows the last row.
                    Spacer(Modifier.height(2.dp))
                }
            }
        }
    }
}

// ── Header ───────────────────────────────────────────────────────────────────

@Composable
private fun Header(
    handle: String,
    displayName: String,
    avatarUrl: String,
    onViewProfile: () -> Unit,
) {
    // The background comes before statusBarsPadding, so the ground colour also fills the inset
    // area behind the status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is clipped to the theme's pill radius at 62dp, so the image shows inside that
        // rounded shape.
        SellerAvatar(
            handle = handle,
            modifier = Modifier
                .size(62.dp)
                .clip(RoundedCornerShape(ShowCartTheme.shape.pill)),
            imageUrl = avatarUrl,
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(displayName, ShowCartTheme.type.title)
            // The handle is stored without the @, which is added only for display.
            ThemedText("@$handle", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
            Spacer(Modifier.height(2.dp))
            // Clipping before clickable keeps the press ripple inside the pill; the inverse text
            // colour sits on the primary content colour as background.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(ShowCartTheme.color.contentPrimary)
                    .clickable(onClick = onViewProfile)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                ThemedText("View Profile", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentInverse)
            }
        }
    }
}

// Selling promo card: a heading, a commission note and two action buttons.
@Composable
internal fun SellingPromo(onFaq: () -> Unit, onGetStarted: () -> Unit) {
    // Modifier order matters: the first 16dp padding is the outer margin, then the card is clipped
    // and filled, and the last 20dp pads the content inside it.
    Column(
        Modifier.padding(16.dp).fillMaxWidth()
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText("Interested in Selling?", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
        ThemedText("Low Commission", ShowCartTheme.type.display2)
        // Basis points divided by 100 give a percent, so 500 shows as 5% and 250 as 2.5%.
        ThemedText(
            "Our commission is ${AppGraph.fees.commissionPercent}% — among the lowest anywhere.",
            ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary,
        )
        // This spacer adds to the column's 6dp spacing, leaving 18dp above the buttons.
        Spacer(Modifier.height(6.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both buttons take weight 1f, so they split the row's width equally.
            PromoButton("FAQ", filled = false, onClick = onFaq, Modifier.weight(1f))
            PromoButton("Get Started", filled = true, onClick = onGetStarted, Modifier.weight(1f))
        }
    }
}

// Lays out the account shortcut tiles in two columns and wires each tile to its destination.
@Composable
internal fun ShoppingGrid(orders: Int, onPurchases: () -> Unit, onOpen: (Any) -> Unit) {
    // The badge counts drive the Cart and Messages captions; a count of zero switches to fallback
    // text.
    val badges: ApiBadges = AppGraph.badges
    // Eight tiles, each a (glyph, title, caption) triple paired with its action. Only "Your
    // orders" uses onPurchases; the rest pass a route to onOpen. The order count is singular only
    // at exactly one: 1 gives "1 order", 0 gives "0 orders". An empty cart reads "Empty".
    val items = listOf(
        Triple(Glyph.Receipt, "Your orders", if (orders == 1) "1 order" else "$orders orders") to onPurchases,
        Triple(Glyph.Return, "Buy again", "Things you've bought") to { onOpen(BuyAgainRoute) },
        Triple(Glyph.Heart, "Saved", "Your wish list") to { onOpen(SavedRoute) },
        Triple(Glyph.People, "Following", "Sellers you follow") to { onOpen(FollowingRoute) },
        Triple(Glyph.Tag, "Offers", "Offers you've made") to { onOpen(OffersRoute) },
        Triple(Glyph.Star, "Your reviews", "Rate what you bought") to { onOpen(MyReviewsRoute) },
        Triple(Glyph.Cart, "Cart", if (badges.cart > 0) "${badges.cart} in your cart" else "Empty") to { onOpen(CartRoute) },
        Triple(Glyph.Message, "Messages", if (badges.messages > 0) "${badges.messages} unread" else "Ask a seller") to { onOpen(MessagesRoute) }
    )
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // chunked(2) turns the eight tiles into four rows of two, in the order listed above.
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Each tile gets weight 1f, so the two tiles in a row have equal width.
                row.forEach { (t, action) -> StatCard(t.first, t.second, t.third, action, Modifier.weight(1f)) }
            }
        }
    }
}


/**
 * Unlike ListRow, the click is disabled when the entry has no onClick, but the chevron is drawn
 * either way.
 */
@Composable
internal fun SettingRow(entry: Entry, highlight: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = entry.onClick != null) { entry.onClick?.invoke() }
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphChip(entry.glyph)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Highlight only changes the title colour to the live indicator colour; the layout is
            // the same.
            ThemedText(
                entry.label,
                ShowCartTheme.type.headline,
                color = if (highlight) ShowCartTheme.color.liveIndicator else ShowCartTheme.color.contentPrimary,
            )
            // A blank detail leaves out the caption line entirely.
            if (entry.detail.isNotBlank()) {
                ThemedText(
                    entry.detail,
                    ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }
        // The same chevron text and style as ListRowSlot.Chevron, drawn here directly.
        ThemedText("›", ShowCartTheme.type.title, color = ShowCartTheme.color.contentTertiary)
    }
}

/**
 * A full-width 10dp band in the sunken surface colour, used as a visual break between groups.
 */
@Composable
internal fun Divider() =
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(10.dp)
            .background(ShowCartTheme.color.surfaceSunken),
    )

/**
 * Demo account switcher: signs in as the demo buyer or seller account on the server.
 * Hidden when no server is configured.
 */
@Composable
internal fun DemoAccountSwitcher() {
    // Without a configured server the switcher draws nothing and remembers no state.
    if (AppGraph.serverBaseUrl == null) return
    val scope = rememberCoroutineScope()
    // The MutableState holders are kept as objects, not just delegated, so switchAccount can write
    // them from its coroutine after this composition has run.
    val busyState = remember { mutableStateOf(false) }
    val failedState = remember { mutableStateOf<String?>(null) }
    val busy by busyState
    val failed by failedState
    // A null API account means the user is signed in only locally; the text and the role fall back
    // for that case.
    val account = AppGraph.apiAccount
    val role = account?.role ?: "not signed in"

    // Switching goes through switchAccount, which marks the switcher busy and reports a failure.
    fun switch(phone: String) = switchAccount(scope, busyState, failedState, phone)

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
            .background(ShowCartTheme.color.surfacePanel)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ThemedText("Demo accounts", ShowCartTheme.type.title)
        ThemedText(
            if (account == null) "Signed in locally as @${AppGraph.handle}. Pick a side to connect to the server."
            else "Signed in as ${account.displayName} (@${account.handle}) · $role",
            ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentSecondary,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // While a switch runs, both button labels show an ellipsis in place of their side.
            SecondaryButton(if (busy) "…" else "Buyer", { switch(DemoAccounts.BUYER) }, Modifier.weight(1f))
            PrimaryButton(if (busy) "…" else "Seller", { switch(DemoAccounts.SELLER) }, Modifier.weight(1f))
        }
        // The comparison with true covers both a null account and a non-seller one.
        if (account?.isSeller == true) {
            ThemedText(
                "Seller tools are on. Go Live from the Live tab; your stock, orders and sales are in the tabs beside it.",
                ShowCartTheme.type.caption,
                color = ShowCartTheme.color.statusSuccess,
            )
        }
        // The error stays visible until the next switch clears it at the start.
        failed?.let {
                ThemedText(
                    it,
                    ShowCartTheme.type.caption,
                    color = ShowCartTheme.color.statusDanger,
                )
            }
    }
}

// Busy and failure state accessors for the demo account switcher.
private fun readBusy(busy: MutableState<Boolean>): Boolean = busy.value

/**
 * Writes go straight to the MutableState, so any composable reading it recomposes.
 */
private fun writeBusy(busy: MutableState<Boolean>, value: Boolean) { busy.value = value }

private fun readFailed(failed: MutableState<String?>): String? = failed.value

private fun writeFailed(failed: MutableState<String?>, value: String?) { failed.value = value }

/**
 * Switch to the demo account [phone]. Marks the switcher busy and clears any earlier error while
 * the switch runs; on failure it only surfaces an error message.
 */
private fun switchAccount(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    failed: MutableState<String?>,
    phone: String
) {
    // Both flags are set before the coroutine starts, so the buttons show busy and an old error
    // disappears at once.
    writeBusy(busy, true)
    writeFailed(failed, null)
    // The scope comes from rememberCoroutineScope, so the switch is tied to the switcher's time in
    // composition.
    scope.launch {
        val ok = AppGraph.switchDemoAccount(phone)
        // Busy is cleared whether the switch succeeded or not, before the result is checked.
        writeBusy(busy, false)
        if (!ok) {
            // Only a false result sets this message; on success the error stays null after being
            // cleared above.
            writeFailed(failed, "Couldn't reach the server. Check the connection and try again.")
        }
    }
}

/** The sales-tax exemption as the account tab shows it: needed, being set up, or in place. */
internal enum class TaxExemptionState {
    /**
     * Three display states that both the title pill and the trailing status text switch on.
     */
    WidgetNeeded, Requesting, WidgetReady;

    companion object {
        /** Not applied, rejected or expired still needs a certificate; under review is being set up. */
        fun of(status: ExemptionStatus): TaxExemptionState = when (status) {
            // The when has no else and is used as a value, so it must cover every ExemptionStatus;
            // a new status will not compile until it is mapped here.
            ExemptionStatus.NotApplied, ExemptionStatus.Rejected, ExemptionStatus.Expired -> WidgetNeeded
            ExemptionStatus.UnderReview -> Requesting
            ExemptionStatus.Approved -> WidgetReady
        }
    }
}

/** What a [ListRow]'s trailing slot can draw. */
internal object ListRowSlot {
    /**
     * Passed to the trailing lambda as its receiver-like argument, so callers can draw the
     * standard chevron next to their own content.
     */
    @Composable
    fun Chevron() {
        ThemedText("›", ShowCartTheme.type.title, color = ShowCartTheme.color.contentTertiary)
    }
}

/**
 * A settings row: glyph chip, title (or [titleContent]) with an optional value under it, and the
 * [trailing] slot at the end; without one, [showChevron] draws the chevron.
 */
@Composable
internal fun ListRow(
    glyph: Glyph,
    title: String,
    value: String?,
    onClick: () -> Unit,
    showChevron: Boolean = false,
    titleContent: (@Composable () -> Unit)? = null,
    trailing: (@Composable (ListRowSlot) -> Unit)? = null,
) {
    // The whole row is always clickable, unlike SettingRow, which can disable the click.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlyphChip(glyph)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Custom title content fully replaces the plain title; the title string is then not
            // drawn by this row.
            if (titleContent != null) titleContent() else ThemedText(title, ShowCartTheme.type.headline)
            // Only a null value hides the caption; callers turn blank strings into null first.
            if (value != null) ThemedText(value, ShowCartTheme.type.caption, color = ShowCartTheme.color.contentSecondary)
        }
        when {
            // A trailing slot takes priority over showChevron, so a caller that wants both must
            // call Chevron itself, as AccountListSection does.
            trailing != null -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) { trailing(ListRowSlot) }
            // Reached only without a trailing slot; with neither, the row ends with no trailing
            // content.
            showChevron -> ListRowSlot.Chevron()
        }
    }
}
