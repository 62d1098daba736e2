/*
 * Compose screens for a seller's money settings: a payouts hub with a withdraw sheet, a list of
 * linked payout accounts, the early-payout schedule and a shipping-profile editor. The domain data
 * arrives as parameters, and changes go back out through callbacks. Only UI state is held locally
 * in `remember`: whether the sheet is shown, which account is pending removal, which dialog is
 * open, and the draft profile. On the hub, the default account and the list of blockers decide
 * whether Withdraw is enabled. The sheet turns the typed amount into cents and hands them to
 * `onWithdraw`. The shipping editor keeps a single draft `MutableState`, which it shares with
 * helper field objects.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.Cents
import co.obveria.showcart.account.EarlyPayout
import co.obveria.showcart.account.EarlyPayoutCriteria
import co.obveria.showcart.account.PayoutAccount
import co.obveria.showcart.account.PayoutRail
import co.obveria.showcart.account.Payouts
import co.obveria.showcart.account.SellerBalance
import co.obveria.showcart.account.SellerStats
import co.obveria.showcart.account.ShippingProfile
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import kotlin.math.roundToLong

// ───────────────────────────────────────────────────────────────────────────────
// Payouts hub · Linked accounts · Early payout · Withdraw sheet · Shipping profile
// ───────────────────────────────────────────────────────────────────────────────

/**
 * Payouts hub: balance, where the money sits, and the things that would stop a
 * withdrawal. Withdrawing is only enabled when nothing blocks it.
 */
@Composable
fun PayoutsScreen(
    balance: SellerBalance,
    accounts: List<PayoutAccount>,
    identityVerified: Boolean,
    onBack: () -> Unit,
    onLinkedAccounts: () -> Unit,
    onEarlyPayout: () -> Unit,
    onWithdraw: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Plain `remember`, not `rememberSaveable`, so an open withdraw sheet closes after a
    // configuration change such as rotation.
    var showWithdraw by remember { mutableStateOf(false) }
    // If several accounts are flagged default, the first in list order wins. If none is, `primary`
    // is null: the account row then reads "Link an account" and the sheet falls back to the Bank
    // rail.
    val primary = accounts.firstOrNull { it.isDefault }
    // Recomputed on every recomposition from the current inputs. An empty list is the only state
    // that enables the Withdraw action, and each entry is shown as its own note further down.
    val blockers = Payouts.blockers(
        account = primary,
        balance = balance,
        identityVerified = identityVerified,
    )

    SettingsScaffold(
        title = "Payouts",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                "Withdraw",
                onClick = { showWithdraw = true },
                enabled = blockers.isEmpty(),
            )
        },
    ) {
        androidx.compose.foundation.lazy.LazyColumn(
            contentPadding = PaddingValues(bottom = 24.dp),
        ) {
            item {
                Column(
                    Modifier.padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    ThemedText(
                        "Available",
                        ShowCartTheme.type.caption.copy(fontSize = 12.sp),
                        color = ShowCartTheme.color.contentTertiary,
                    )
                    Row(verticalAlignment = Alignment.Bottom) {
                        ThemedText(
                            Cents.format(balance.availableCents),
                            ShowCartTheme.type.display1.copy(fontSize = 34.sp),
                            Modifier.weight(1f),
                        )
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        BucketLine(
                            label = "Held",
                            amount = Cents.format(balance.heldCents),
                            note = "Clears after delivery",
                        )
                        BucketLine(
                            label = "Available",
                            amount = Cents.format(balance.availableCents),
                            note = "Available now",
                        )
                    }
                }
            }

            // The heading and the blocker notes appear together, and only when at least one
            // blocker exists, so no empty heading is ever shown.
            if (blockers.isNotEmpty()) {
                item {
                    ThemedText(
                        "Before you can withdraw",
                        ShowCartTheme.type.caption,
                        Modifier.padding(horizontal = 20.dp),
                    )
                }
                // Each blocker is passed straight to `SectionNote` as its text, and the items are
                // not keyed.
                items(blockers) { blocker -> SectionNote(blocker) }
            }

            item {
                ThemedText(
                    "Payout account",
                    ShowCartTheme.type.caption,
                    Modifier.padding(horizontal = 20.dp),
                )
            }
            // Tapping the account row opens the linked-accounts view whether or not a default
            // account exists.
            item { RowAction(primary?.display ?: "Link an account", onClick = onLinkedAccounts) }
            item { RowAction("Payout schedule", onClick = onEarlyPayout) }
            item {
                SectionNote(
                    "Your balance is paid out on your account's schedule. Withdraw now pays to your " +
                        "default account.",
                )
            }
        }
    }

    // The sheet is emitted after the scaffold, so it is composed on top of it. `onConfirm` closes
    // the sheet before forwarding the cents, so a second tap cannot fire the withdrawal twice from
    // the same sheet.
    if (showWithdraw) {
        WithdrawSheet(
            balance = balance,
            rail = primary?.rail ?: PayoutRail.Bank,
            onDismiss = { showWithdraw = false },
            onConfirm = { cents ->
                showWithdraw = false
                onWithdraw(cents)
            },
        )
    }
}

/** One bucket, one line: label and amount, with a note underneath. */
@Composable
private fun BucketLine(label: String, amount: String, note: String) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            ThemedText(
                label,
                ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
            ThemedText(
                amount,
                ShowCartTheme.type.numeric.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
        ThemedText(
            note,
            ShowCartTheme.type.caption.copy(fontSize = 12.sp),
            color = ShowCartTheme.color.contentTertiary,
        )
    }
}

/**
 * Withdraw sheet. The amount is checked against the balance, and the rail's fee
 * and arrival time are shown before confirming.
 */
@Composable
private fun WithdrawSheet(
    balance: SellerBalance,
    rail: PayoutRail,
    onDismiss: () -> Unit,
    onConfirm: (Long) -> Unit,
) {
    // Raw text exactly as typed. Everything else in the sheet is re-derived from it on each
    // recomposition.
    var amount by remember { mutableStateOf("") }
    // Parses dollars into cents, rounding instead of truncating. "19.99" times 100 is
    // 1998.9999999999998 as a double, which rounds to 1999; truncation would give 1998. Blank or
    // unparsable text such as "1.2.3" becomes 0.
    val cents = amount.toDoubleOrNull()?.times(100)?.roundToLong() ?: 0L
    // A null result means the amount is acceptable. Both the inline error and the button's enabled
    // state depend on it.
    val error = balance.withdrawable(cents)
    // The fee for the chosen rail at this amount, in cents. It is subtracted from the amount only
    // in the message below, never from the value sent to `onConfirm`.
    val cost = Payouts.feeFor(rail, cents)

    // Scrim; swallows taps so they don't reach the screen underneath.
    Box(
        Modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceSunken.copy(alpha = 0.72f))
            .clickable {}
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .clip(RoundedCornerShape(ShowCartTheme.shape.lg))
                .background(ShowCartTheme.color.surfaceGround)
                .padding(vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            ThemedText(
                "Withdraw",
                ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
                Modifier.padding(horizontal = 20.dp),
            )
            // The filter keeps digits and dots only, so a second dot can slip through; that text
            // then parses to 0 cents. The error is hidden while the field is blank, so an empty
            // sheet does not open in an error state.
            SettingsField(
                label = "Amount",
                value = amount,
                onValueChange = { raw -> amount = raw.filter { it.isDigit() || it == '.' } },
                placeholder = "0.00",
                keyboardType = KeyboardType.Decimal,
                error = if (amount.isBlank()) null else error,
                hint = "${Cents.format(balance.availableCents)} available",
            )
            // With a fee the note shows the net amount. For example, an amount of 5000 cents with
            // a fee of 150 reads "You'll receive" 4850 cents, formatted. A zero fee on a valid
            // positive amount shows "Free" instead, and a zero amount shows no note.
            if (cost > 0L && error == null) {
                SectionNote(
                    "${rail.label} costs ${Cents.format(cost)} and arrives ${rail.speed.lowercase()}. " +
                        "You'll receive ${Cents.format(cents - cost)}.",
                )
            } else if (error == null && cents > 0L) {
                SectionNote("Free. Arrives ${rail.speed.lowercase()}.")
            }
            Spacer(Modifier.height(6.dp))
            Column(Modifier.padding(horizontal = 20.dp)) {
                // Enabled only for a valid, positive amount. The confirmed value is the same
                // `cents` the messages were built from.
                FilledButton(
                    "Withdraw",
                    onClick = { onConfirm(cents) },
                    enabled = error == null && cents > 0L,
                )
                TextButton("Cancel", onClick = onDismiss)
            }
        }
    }
}

// ═══════════════════════════════════════════════════════════════════════════════
// Linked accounts — sub-view of Payouts.
// ═══════════════════════════════════════════════════════════════════════════════

/**
 * Destinations for payouts. Removing an account asks for confirmation; while a
 * payout is in flight, removal is explained instead.
 */
@Composable
fun LinkedAccountsScreen(
    accounts: List<PayoutAccount>,
    inFlightCents: Long,
    onBack: () -> Unit,
    onAccounts: (List<PayoutAccount>) -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
    addComingSoon: Boolean = false,
) {
    // Each nullable flag drives a dialog below: `removing` holds the account awaiting
    // confirmation, and `blocked` holds the explanation for a refused removal. Setting either back
    // to null closes its dialog.
    var removing by remember { mutableStateOf<PayoutAccount?>(null) }
    var blocked by remember { mutableStateOf<String?>(null) }

    SettingsScaffold(
        "Linked accounts",
        onBack,
        modifier,
        "Where your sales are paid out. Set this up through our payment processor \u2014 we never see the account number.",
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // The empty note sits above the add row, which is always present.
            if (accounts.isEmpty()) {
                item { SectionNote("No payout account linked yet.") }
            }
            // Rows are keyed by account id, so they keep their identity when the list shrinks
            // after a removal.
            items(accounts, key = { it.id }) { account ->
                Column(
                    Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    ThemedText(account.display, ShowCartTheme.type.body)
                    RowAction("Remove", danger = true) {
                        // Money already heading to the primary account must not lose its destination.
                        if (account.isDefault && inFlightCents > 0L) {
                            blocked = "${Cents.format(inFlightCents)} is still on its way to " +
                                "${account.display}. You can remove it once that payout arrives."
                        } else {
                            removing = account
                        }
                    }
                }
            }
            item {
                Box(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                    // While `addComingSoon` is true the row stays tappable but does nothing, and
                    // its label says so.
                    RowAction(
                        if (addComingSoon) "Add account \u00b7 coming soon" else "Add account",
                        onClick = { if (!addComingSoon) onAdd() },
                    )
                }
            }
            item { SectionNote("Account details are kept by our payment processor.") }
        }
    }

    // Confirming sends a new list without this account's id to `onAccounts`; `accounts` itself is
    // not changed here. The row therefore disappears only once the caller passes the updated list
    // back in.
    removing?.let { account ->
        ConfirmDialog(
            "Remove this account?",
            "${account.display} will be unlinked. Payouts stop until you link another.",
            "Remove",
            {
                onAccounts(accounts.filterNot { it.id == account.id })
                removing = null
            },
            { removing = null },
            true,
        )
    }
    // Copied to a local `val` because a delegated `var` cannot be smart-cast to non-null.
    val reason = blocked
    if (reason != null) {
        // Both buttons only clear `blocked`: this dialog explains and changes nothing.
        ConfirmDialog(
            "A payout is on its way",
            reason,
            "Got it",
            { blocked = null },
            { blocked = null },
        )
    }
}

/** Pill-shaped text action; [danger] paints it in the danger colour. */
@Composable
fun RowAction(label: String, danger: Boolean = false, onClick: () -> Unit) {
    Box(
        Modifier
            .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
            .background(ShowCartTheme.color.surfaceSunken)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        ThemedText(
            label,
            ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
            color = if (danger) ShowCartTheme.color.statusDanger else ShowCartTheme.color.contentLink,
        )
    }
}

// ═══════════════════════════════════════════════════════════════════════════════
// Early payout
// ═══════════════════════════════════════════════════════════════════════════════

/** Payout schedule: the seller's early-payout status and the requirements behind it. */
@Composable
fun EarlyPayoutScreen(
    stats: SellerStats,
    criteria: EarlyPayoutCriteria,
    paused: Boolean,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Status and requirements are recomputed from the inputs on each recomposition. `paused` is
    // passed only to the status call, not to the requirements.
    val status = EarlyPayout.status(stats, criteria, paused)
    val requirements = EarlyPayout.requirements(stats, criteria)

    SettingsScaffold("Payout schedule", onBack, modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { with(EarlyPayoutItem(status)) { Content() } }
            item { SectionNote("Meet every requirement below to get paid early.") }
            item {
                ThemedText(
                    "Requirements",
                    ShowCartTheme.type.caption,
                    Modifier.padding(horizontal = 20.dp),
                )
            }
            // Each requirement becomes its own lazy item keyed by its label, so labels must be
            // unique within the list; LazyColumn rejects duplicate keys.
            requirements.forEachIndexed { index, requirement ->
                item(key = requirement.label) {
                    Column(Modifier.padding(horizontal = 20.dp)) {
                        ThemedText(requirement.label, ShowCartTheme.type.body)
                        // The spacer goes between requirements only. With three requirements,
                        // `lastIndex` is 2, so spacers follow indices 0 and 1 but not the last
                        // one.
                        if (index < requirements.lastIndex) {
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }
    }
}

// ═══════════════════════════════════════════════════════════════════════════════
// Shipping profile
// ═══════════════════════════════════════════════════════════════════════════════

/** Create or edit a shipping profile; an existing one can also be deleted. */
@Composable
fun ShippingProfileScreen(
    existing: ShippingProfile?,
    onBack: () -> Unit,
    onSave: (ShippingProfile) -> Unit,
    onDelete: (ShippingProfile) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The draft starts from `existing`, or from a blank profile with id "sp-new". The
    // `MutableState` object itself is kept so the helper fields below read and write this same
    // draft. `remember` has no key, so a different `existing` passed while the screen is shown
    // does not reset the draft.
    val profileState = remember { mutableStateOf(existing ?: ShippingProfile("sp-new", "", 0)) }
    var profile by profileState
    var deleting by remember { mutableStateOf(false) }
    // Derived from the current draft. When non-null it disables Save and replaces the rate note.
    val contradiction = profile.contradiction

    SettingsScaffold(
        title = if (existing == null) "New shipping profile" else "Edit profile",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                "Save profile",
                onClick = { onSave(profile) },
                enabled = contradiction == null && profile.name.isNotBlank(),
            )
            if (existing != null) {
                // Delete is offered only when editing an existing profile; a new draft has nothing
                // to delete.
                TextButton("Delete profile", onClick = { deleting = true }, danger = true)
            }
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item {
                SettingsField(
                    label = "Profile name",
                    value = profile.name,
                    onValueChange = { profile = profile.copy(name = it) },
                    placeholder = "Standard shipping",
                )
            }
            item {
                SettingsField(
                    label = "Weight (oz)",
                    value = profile.weightOunces.toString(),
                    onValueChange = { raw ->
                        profile = profile.copy(weightOunces = raw.filter { it.isDigit() }.toIntOrNull() ?: 0)
                    },
                    keyboardType = KeyboardType.Number,
                    hint = "The item and its packaging.",
                )
            }
            item {
                SettingsField(
                    label = "Each extra item adds (oz)",
                    value = profile.incrementalOunces.toString(),
                    onValueChange = { raw ->
                        profile = profile.copy(incrementalOunces = raw.filter { it.isDigit() }.toIntOrNull() ?: 0)
                    },
                    keyboardType = KeyboardType.Number,
                )
            }
            // These helpers receive `profileState` rather than a copy, so their edits land in the
            // same draft that Save sends. The bundle field also receives the current
            // contradiction.
            item { with(ShippingProfileMaxBundleField(contradiction, profileState)) { invoke() } }
            item { with(ShippingProfileBoxSizeField(profileState)) { invoke() } }
            item { with(ShippingProfileSummaryNote(profileState)) { invoke() } }
            item {
                SettingsField(
                    label = "Handling time (days)",
                    value = profile.handlingDays.toString(),
                    onValueChange = { raw ->
                        profile = profile.copy(handlingDays = raw.filter { it.isDigit() }.toIntOrNull() ?: 0)
                    },
                    keyboardType = KeyboardType.Number,
                )
            }
            item {
                ThemedText(
                    "Rates",
                    ShowCartTheme.type.caption,
                    Modifier.padding(horizontal = 20.dp),
                )
            }
            item {
                SettingsField(
                    label = "Rate (cents)",
                    value = profile.rateCents.toString(),
                    onValueChange = { raw ->
                        profile = profile.copy(rateCents = raw.filter { it.isDigit() }.toIntOrNull() ?: 0)
                    },
                    keyboardType = KeyboardType.Number,
                )
            }
            item {
                // The contradiction message, when there is one, takes the place of the price line.
                // The rate is widened to `Long` for `Cents.format`.
                SectionNote(contradiction ?: "Buyers pay ${Cents.format(profile.rateCents.toLong())} per order.")
            }
            item {
                SettingsField(
                    label = "Ships from",
                    value = profile.shipsFrom ?: "",
                    onValueChange = { profile = profile.copy(shipsFrom = it) },
                )
            }
            item {
                SettingsField(
                    label = "Carrier",
                    value = profile.carrier ?: "",
                    onValueChange = { profile = profile.copy(carrier = it) },
                )
            }
        }
    }

    // The `existing != null` check also smart-casts `existing`, so `onDelete` receives the saved
    // profile and not the edited draft.
    if (deleting && existing != null) {
        ConfirmDialog(
            "Delete this profile?",
            "Listings already using it keep their shipping. New listings will need another profile.",
            "Delete",
            {
                // The dialog flag is cleared before `onDelete` runs, so the dialog is already
                // dismissed even if the callback navigates away.
                deleting = false
                onDelete(existing)
            },
            { deleting = false },
            true,
        )
    }
}
