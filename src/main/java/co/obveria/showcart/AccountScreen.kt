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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.orders.OrderStatus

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
    // The list is fetched again on every recomposition. The read of ordersRevision above is what
    // triggers a recomposition.
    val orders = AppGraph.orders.all()
    // Refresh the orders once when the screen opens.
    LaunchedEffect(Unit) { AppGraph.syncOrders() }
    val unpaid = orders.count { it.status == OrderStatus.PendingPayment }
    val health = AppGraph.health
    val defaultCard = AppGraph.paymentMethods.firstOrNull { it.isDefault }
    val defaultAddress = AppGraph.addresses.firstOrNull { it.isDefault }
    val mutedPush = !AppGraph.notifications.systemPushAllowed
    // The Account Health / Sales Tax Exemption rows show only on a selling account.
    val sells = AppGraph.sellsOnThisAccount()

    // listOfNotNull drops the null slots, so a non-selling account gets no Account Health row, and
    // later rows move up. The health value reads "1 rate needs attention" for one problem, "3
    // rates need attention" for three, and the standing label only when there are none.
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
        if (!sells) null else Entry(Glyph.Receipt, "Sales Tax Exemption", AppGraph.exemption.label) { onSetting(SalesTaxExemptionRoute) },
        Entry(Glyph.Document, "Privacy Policy", "") { onSetting(LegalRoute("Privacy")) },
        Entry(Glyph.Document, "Terms & Conditions", "") { onSetting(LegalRoute("Terms")) },
        Entry(Glyph.ShieldCheck, "Community Guidelines", "") { onSetting(LegalRoute("Community")) },
        Entry(Glyph.Question, "FAQ's", "") { onSetting(HelpCentreRoute) },
    )

    Column(modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)) {
        // The header sits outside the LazyColumn, so it stays in place while the rows scroll.
        Header(AppGraph.handle, AppGraph.displayName, AppGraph.avatarUrl, onViewProfile = { onSetting(MyProfileRoute) })

        // One scrollable body below the header.
        LazyColumn(
            contentPadding = PaddingValues(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            item { AccountListSection(account) }
            item { AccountListSection(help, last = true) }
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
private fun AccountListSection(entries: List<Entry>, last: Boolean = false) {
    val colors = ShowCartTheme.color
    // Read once per section; the pill, the trailing text and the explainer all decide from this
    // same value.
    val exemption = AppGraph.exemption
    // The last section gets 8dp of vertical padding instead of 16dp, closing up the bottom
    // together with the list's 28dp content padding.
    Column(Modifier.fillMaxWidth().padding(horizontal = 1.dp, vertical = if (last) 8.dp else 16.dp)) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // The index is used only to leave out the Spacer after the last row.
            entries.forEachIndexed { i, entry ->
                val tax = entry.starred
                // A blank value becomes null, so rows like Change password show only the title and
                // chevron.
                ListRow(
                    glyph = entry.glyph,
                    title = entry.title,
                    value = entry.value.ifBlank { null },
                    showChevron = true,
                    // The tax-exemption row carries its state in the title as a coloured pill.
                    titleContent = if (tax) {
                        {
                            // The pill has two looks: yellow "Needed" for WidgetNeeded, and green
                            // "Exempt" for every other state, Requesting included. The trailing
                            // text below tells Requesting apart as "Set up".
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(entry.title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = colors.contentPrimary)
                                Box(
                                    Modifier.padding(start = 6.dp)
                                        .clip(RoundedCornerShape(0.dp))
                                        .background(if (exemption == TaxExemptionState.WidgetNeeded) Color(0xFFE8C547) else Color(0xFF3FB660))
                                        .padding(horizontal = 5.dp, vertical = 2.dp),
                                ) {
                                    // Dark text on the yellow pill and light text on the green
                                    // one.
                                    Text(if (exemption == TaxExemptionState.WidgetNeeded) "Needed" else "Exempt", fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp, color = if (exemption == TaxExemptionState.WidgetNeeded) Color(0xFF0B0B0E) else Color(0xFFF4EFE6), maxLines = 1)
                                }
                            }
                        }
                    } else null,
                    onClick = { entry.onClick() },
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
                    // Shown only while the state is WidgetNeeded. It disappears once the state
                    // moves to Requesting or WidgetReady.
                    Text("Get your tax exemption/resale certificate from your relevant state tax authority, and save it in ShowCart. Finding where you can get yours \u2014 search for your relevant state tax authority and \u201ctax exemption certificate\u201d.",
                        fontSize = 12.sp, color = colors.contentSecondary, modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 4.dp))
                }
                // Gap between rows, left out under the tax explainer.
                if (i < entries.lastIndex && !(tax && exemption == TaxExemptionState.WidgetNeeded)) {
                    // The Column's spacedBy(2.dp) also applies around this Spacer, so rows end up
                    // 6dp apart. Under the explainer the Spacer is left out, leaving 4dp between
                    // the text and the next row.
                    Spacer(Modifier.height(2.dp))
                }
            }
        }
    }
}

@Composable
private fun Header(handle: String, displayName: String, avatarUrl: String, onViewProfile: () -> Unit) {
    val colors = ShowCartTheme.color
    // The whole header and the Nameplate both call onViewProfile, so a tap anywhere in it opens
    // the profile.
    Box(Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 18.dp).clickable(onClick = onViewProfile)) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (avatarUrl.isBlank()) {
                    Monogram(displayName, size = 72.dp, cornerRadius = ShowCartTheme.shape.lg)
                } else {
                    AutoShrinkText(displayName)
                }
                Column(Modifier.weight(1f).padding(start = 14.dp)) {
                    // A blank display name shows "You" rather than an empty heading.
                    Text(displayName.ifBlank { "You" }, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, color = colors.contentPrimary)
                    // The handle line appears only when a handle is set; the "@" is added here.
                    if (handle.isNotBlank()) Text("@$handle", fontSize = 12.7.sp, color = Color(0xFFA1A1AA))
                }
                Nameplate("VIEW PROFILE →", bg = Color(0xFFE8C547), fg = Color(0xFF0B0B0E), onClick = onViewProfile)
            }
        }
    }
}
