/*
 * Four settings screens that render an AccountControls value without changing it themselves: each
 * edit builds a new value, by copy or through a Controls helper, and hands it to onChange, so the
 * caller owns the state and must pass the updated controls back for any change to show. Navigation
 * rows only call the lambdas they were given. The only local state is the muted-word draft with
 * its attempted flag and the pending unblock or delete confirmation; those dialogs are composed
 * after the scaffold, outside its list.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.AccountControls
import co.obveria.showcart.account.BlockedUser
import co.obveria.showcart.account.Controls
import co.obveria.showcart.account.DirectMessagePolicy
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

/**
 * Account Controls: who can message you, privacy and security switches, blocked accounts and
 * muted words, and the ways to take your data or leave. Every change goes up through [onChange].
 */
@Composable
fun AccountControlsScreen(
    controls: AccountControls,
    onChange: (AccountControls) -> Unit,
    onBack: () -> Unit,
    onBlockedAccounts: () -> Unit,
    onMutedWords: () -> Unit,
    onDownloadData: () -> Unit,
    onDeactivate: () -> Unit,
    onDeleteAccount: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsScaffold("Account Controls", onBack, modifier) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item { SectionLabel("Who can message you") }
            // One row per DirectMessagePolicy entry, selected when it equals the current policy;
            // tapping the selected row again still sends an equal copy to onChange.
            items(DirectMessagePolicy.entries) { policy ->
                SettingsSelectRow(
                    policy.label, policy == controls.directMessages,
                    onClick = { onChange(controls.copy(directMessages = policy)) },
                    subtitle = policy.description,
                )
            }
            item { SectionLabel("Privacy") }
            item {
                // ToggleRow reports the new Boolean; copy replaces only activityStatusShared and
                // keeps every other field from the controls of this composition.
                ToggleRow(
                    "Show when I'm active", controls.activityStatusShared,
                    { onChange(controls.copy(activityStatusShared = it)) },
                    subtitle = "People you message see when you were last online.",
                )
            }
            item {
                ToggleRow(
                    "Hide my purchase history", controls.hidePurchaseHistory,
                    { onChange(controls.copy(hidePurchaseHistory = it)) },
                    subtitle = "Sellers you haven't bought from can't see what you've bought.",
                )
            }
            item { SectionLabel("Security") }
            item {
                ToggleRow(
                    "Two-factor authentication", controls.twoFactorEnabled,
                    { onChange(controls.copy(twoFactorEnabled = it)) },
                    subtitle = "A code by text as well as your sign-in, on new devices.",
                )
            }
            item { SectionLabel("Safety") }
            item {
                // The count appears only when the list is non-empty, e.g. three blocked users
                // gives "Blocked accounts (3)" and none gives plain "Blocked accounts".
                SettingsNavRow(
                    if (controls.blocked.isEmpty()) "Blocked accounts" else "Blocked accounts (${controls.blocked.size})",
                    NavTarget(Glyph.People, "Blocked accounts", onBlockedAccounts),
                )
            }
            item {
                SettingsNavRow(
                    if (controls.mutedWords.isEmpty()) "Muted words" else "Muted words (${controls.mutedWords.size})",
                    NavTarget(Glyph.Message, "Muted words", onMutedWords),
                )
            }
            item { SectionLabel("Your data and account") }
            // These three rows only invoke their callbacks; what download, deactivation or
            // deletion does is left to the caller.
            item { SettingsNavRow("Download my data", NavTarget(Glyph.Document, "Download my data", onDownloadData)) }
            item { SettingsNavRow("Deactivate account", NavTarget(Glyph.Lock, "Deactivate account", onDeactivate)) }
            item { SettingsNavRow("Delete account", NavTarget(Glyph.Close, "Delete account", onDeleteAccount)) }
        }
    }
}

/** The accounts this person blocked; each can be unblocked after a confirmation. */
@Composable
fun BlockedAccountsScreen(
    controls: AccountControls,
    onChange: (AccountControls) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The user awaiting confirmation; null means no dialog is shown.
    var unblocking by remember { mutableStateOf<BlockedUser?>(null) }
    SettingsScaffold(
        "Blocked accounts", onBack, modifier,
        "Blocked accounts can't message you, bid in your shows or see your profile.",
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // With nothing blocked, this note is the only item, since the items call below adds no
            // rows.
            if (controls.blocked.isEmpty()) {
                item { SectionNote("You haven't blocked anyone. Block someone from their profile or from chat.") }
            }
            // Rows are keyed by handle so each keeps its identity when another is removed; handles
            // in the blocked list need to be distinct, as lazy list keys must be unique.
            items(controls.blocked, key = { it.handle }) { user ->
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // A blank display name falls back to the handle, e.g. "" with handle "abc"
                        // shows "@abc", so the first line is never empty.
                        ThemedText(user.displayName.ifBlank { "@${user.handle}" }, ShowCartTheme.type.body.copy(fontSize = 16.sp))
                        ThemedText("@${user.handle}", ShowCartTheme.type.label, color = ShowCartTheme.color.contentTertiary)
                    }
                    // Tapping only records the user; nothing changes until the dialog is
                    // confirmed.
                    AddressAction("Unblock") { unblocking = user }
                }
            }
        }
    }
    // Confirming passes the result of Controls.unblock for this handle up through onChange and
    // closes the dialog; dismissing closes it with no change.
    unblocking?.let { user ->
        ConfirmDialog(
            title = "Unblock @${user.handle}?",
            message = "They'll be able to message you and join your shows again. They aren't told.",
            confirmLabel = "Unblock",
            onConfirm = {
                onChange(Controls.unblock(controls, user.handle))
                unblocking = null
            },
            onDismiss = { unblocking = null },
        )
    }
}

/** Words and phrases hidden from chat and messages; added through [Controls.mute]. */
@Composable
fun MutedWordsScreen(
    controls: AccountControls,
    onChange: (AccountControls) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The draft being typed; cleared only after a successful mute.
    var word by remember { mutableStateOf("") }
    // Gates the error: the field shows a problem only after Mute was pressed, and any edit resets
    // this so the message disappears while typing.
    var attempted by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the current list and draft, so it follows both the
    // typing and changes to the list such as reaching the limit.
    val problem = Controls.problemAdding(controls, word)
    SettingsScaffold(
        "Muted words", onBack, modifier,
        "Chat lines and messages containing these are hidden from you.",
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            item {
                // The counter compares saved words with Controls.MUTED_WORD_LIMIT, e.g. four saved
                // shows "4/" followed by the limit.
                SettingsField(
                    label = "Add a word or phrase",
                    value = word,
                    onValueChange = { word = it; attempted = false },
                    placeholder = "e.g. spoilers",
                    error = problem?.message?.takeIf { attempted },
                    counter = "${controls.mutedWords.size}/${Controls.MUTED_WORD_LIMIT}",
                )
            }
            item {
                Row(Modifier.padding(horizontal = ShopcartEdgePadding)) {
                    // Setting attempted first makes a pending problem visible; only when problem
                    // is null is the word muted, the draft emptied and attempted reset, so the new
                    // empty draft shows no error.
                    AddressAction("Mute") {
                        attempted = true
                        if (problem == null) {
                            onChange(Controls.mute(controls, word))
                            word = ""
                            attempted = false
                        }
                    }
                }
            }
            item { SectionLabel("Muted") }
            if (controls.mutedWords.isEmpty()) {
                item { SectionNote("Nothing muted yet.") }
            }
            // Keyed by the muted text, so each text must appear once in the list.
            items(controls.mutedWords, key = { it.text }) { muted ->
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = ShopcartEdgePadding, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ThemedText(muted.text, ShowCartTheme.type.body.copy(fontSize = 16.sp), modifier = Modifier.weight(1f))
                    // Removal is immediate, with no confirmation: the list from Controls.unmute
                    // for this text goes straight to onChange.
                    AddressAction("Remove", danger = true) { onChange(Controls.unmute(controls, muted.text)) }
                }
            }
        }
    }
}

/**
 * Deleting the account for good. Anything in [blockers] has to be settled first; otherwise the
 * deletion is confirmed in a dialog and [onDelete] runs.
 */
@Composable
fun DeleteAccountScreen(
    blockers: List<String>,
    onBack: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // True while the final confirmation dialog is open.
    var confirming by remember { mutableStateOf(false) }
    // The delete button stays disabled while any blocker is listed; "Keep my account" simply goes
    // back.
    SettingsScaffold(
        title = "Delete account",
        onBack = onBack,
        modifier = modifier,
        subtitle = Controls.DELETE_EXPLAINER,
        actions = {
            FilledButton("Delete my account", onClick = { confirming = true }, enabled = blockers.isEmpty(), destructive = true)
            TextButton("Keep my account", onClick = onBack)
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // Each blocker string becomes one bulleted row under the heading; with none, a single
            // reassuring note replaces them.
            if (blockers.isNotEmpty()) {
                item { SectionTitle("Settle these first") }
                items(blockers) { RequirementRow(it) }
                item { SectionNote("Once nothing is outstanding, you can delete the account here.") }
            } else {
                item { SectionNote("Nothing is outstanding on your account.") }
            }
        }
    }
    if (confirming) {
        // Confirming closes the dialog before calling onDelete; the message quotes
        // Controls.DELETE_GRACE_DAYS as the window in which signing in cancels deletion.
        ConfirmDialog(
            title = "Delete your account?",
            message = "You'll be signed out now. Signing in within ${Controls.DELETE_GRACE_DAYS} days cancels the deletion.",
            confirmLabel = "Delete",
            onConfirm = { confirming = false; onDelete() },
            onDismiss = { confirming = false },
            destructive = true,
        )
    }
}
