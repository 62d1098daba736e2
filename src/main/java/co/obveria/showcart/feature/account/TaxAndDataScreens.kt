/*
 * Four account settings screens, each built as a SettingsScaffold with action buttons in its
 * actions slot and a LazyColumn body: a yearly tax document list, a sales-tax exemption page, a
 * personal data download page and a deactivation flow. The screens keep no data of their own and
 * report user actions through the callbacks they are given. The only local state is in
 * DeactivateAccountScreen: the picked reason and whether the confirmation dialog is open.
 * DownloadDataScreen works out its request state and blocking note again on every composition from
 * the request and the time its caller passes in.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.obveria.showcart.account.DataExport
import co.obveria.showcart.account.DataRequest
import co.obveria.showcart.account.DataRequestState
import co.obveria.showcart.account.ExemptionStatus
import co.obveria.showcart.account.TaxYearSummary

/**
 * The seller's tax documents — one row per year.
 *
 * @param years the seller's yearly summaries; a placeholder is shown when empty.
 */
@Composable
public fun TaxDocumentsScreen(
    years: List<TaxYearSummary>,
    onBack: () -> Unit,
    onExemption: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsScaffold(
        title = "Tax documents",
        onBack = onBack,
        modifier = modifier,
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
            // With an empty list only this placeholder is added. The items call below then adds
            // nothing, but the two notes and the exemption link are still shown.
            if (years.isEmpty()) {
                item {
                    Text(
                        "You don't have tax documents yet — they appear once you've made some sales.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = LocalPalette.current.textSecondary,
                        modifier = Modifier.padding(horizontal = ShopcartEdgePadding, vertical = 16.dp),
                    )
                }
            }
            // Rows are keyed by year so each one keeps its identity when the list changes. Compose
            // needs lazy keys to be unique, so two summaries with the same year would fail at
            // runtime.
            items(years.size, key = { years[it].year }) { TaxDocumentRow(years[it]) }

            item {
                SectionNote(
                    "These statements are a record of your sales for tax-filing purposes. " +
                        "They aren't tax advice and you should confirm what you need to report with " +
                        "a tax professional in your jurisdiction.",
                )
            }
            item {
                SectionNote(
                    "Issued by us as the recordkeeping platform for sales that flow through " +
                        "the marketplace.",
                )
            }
            // The exemption link is always the last item, whether or not any years exist.
            item { ExemptionLinkRow(onExemption) }
        }
    }
}

/**
 * Apply for a sales-tax exemption, or check on one already in.
 *
 * @param status where the seller's certificate stands.
 * @param onApply called from the action button, which is enabled when [ExemptionStatus.canApply].
 */
@Composable
public fun SalesTaxExemptionScreen(
    status: ExemptionStatus,
    onBack: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SettingsScaffold(
        title = "Sales tax exemption",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                text = when (status) {
                    // The label is chosen here, but the enabled flag comes separately from
                    // status.canApply, so this code does not tie the two together. NotApplied
                    // gives "Submit a certificate", Rejected or Expired give "Submit another", and
                    // any other status gives "Nothing to do".
                    ExemptionStatus.NotApplied -> "Submit a certificate"
                    ExemptionStatus.Rejected, ExemptionStatus.Expired -> "Submit another"
                    else -> "Nothing to do"
                },
                onClick = onApply,
                enabled = status.canApply,
            )
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item { ExemptionStatusCard(status) }
            item {
                Text(
                    "Selling for resale to another business?",
                    style = MaterialTheme.typography.titleMedium,
                    color = LocalPalette.current.textPrimary,
                    modifier = Modifier.padding(start = ShopcartEdgePadding, top = 8.dp, bottom = 8.dp),
                )
            }
            // The list is rebuilt on each composition inside the lazy list scope. Each entry
            // becomes its own unkeyed item, so rows are identified by their position.
            val requirements = listOf(
                "A valid resale or exemption certificate for each state you want covered",
                "The business name on the certificate has to match your seller account",
                "An expiry date we can read — certificates without one are declined",
            )
            requirements.forEach { requirement ->
                item { RequirementRow(requirement) }
            }
            item {
                SectionNote(
                    "Approved certificates adjust checkout and tax documents only — not payouts. " +
                        "You can remove one yourself at any time.",
                )
            }
        }
    }
}

/**
 * The seller's copy of everything held on them.
 *
 * @param request the most recent request, if any. Drives which action shows.
 * @param now the current time, passed to [DataRequest.state] and [DataExport.blockedFromRequesting].
 */
@Composable
public fun DownloadDataScreen(
    request: DataRequest?,
    now: Long,
    onBack: () -> Unit,
    onRequest: () -> Unit,
    onDownload: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A missing request counts as DataRequestState.None. Because now is a parameter, a Preparing
    // request only moves to Ready once the caller recomposes with a later time.
    val state = request?.state(now) ?: DataRequestState.None
    // This is called even when request is null. A non-null result is shown as a note directly
    // below the status item.
    val blockedReason = DataExport.blockedFromRequesting(request, now)

    SettingsScaffold(
        title = "Download my data",
        onBack = onBack,
        modifier = modifier,
        actions = {
            when (state) {
                // A ready export offers two actions: download the current file or start a new
                // request through the same onRequest used when nothing has been requested yet.
                DataRequestState.Ready -> {
                    FilledButton(text = "Download", onClick = onDownload)
                    TextButton(text = "Request a fresh copy", onClick = onRequest)
                }
                DataRequestState.Preparing -> {
                    // Shown disabled while the export is being prepared.
                    FilledButton(text = "Preparing…", onClick = {}, enabled = false)
                }
                else -> FilledButton(text = "Request my data", onClick = onRequest)
            }
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // The status item always comes first, so the optional blocking note follows it.
            item { DownloadDataRequestItem(state) }

            if (blockedReason != null) item { SectionNote(blockedReason) }

            item {
                SectionNote(
                    "The file is the account data we hold on you: sign-in details, " +
                        "addresses, messages and order history. Payment card details are never " +
                        "in it — those live with the payment processor.",
                )
            }
            // One row per category in [DataExport.includes].
            val includes = DataExport.includes
            // One unkeyed row per category, in the order DataExport.includes lists them.
            items(includes.size) { IncludeRow(includes[it]) }
            item {
                SectionNote("Requests are processed within two working days. We'll notify you when it's ready.")
            }
        }
    }
}

/**
 * Take the account off without deleting anything.
 *
 * A reason has to be picked before deactivating, and the choice is confirmed in a dialog;
 * [onConfirm] receives the picked reason.
 */
@Composable
public fun DeactivateAccountScreen(
    onBack: () -> Unit,
    onConfirm: (reason: String) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the text of the picked reason. Nothing is picked at first, so the Deactivate button
    // stays disabled until a ReasonRow is tapped.
    var reason by remember { mutableStateOf("") }
    // Controls whether ConfirmDialog is composed below the scaffold.
    var confirming by remember { mutableStateOf(false) }

    val reasons = listOf(
        "I'm taking a break",
        "Too many notifications",
        "I couldn't find what I wanted",
        "I had a bad experience",
        "Something else",
    )

    // Pressing Deactivate only opens the dialog, and onConfirm is reached solely through it. "Keep
    // my account" reuses onBack rather than a separate callback.
    SettingsScaffold(
        title = "Deactivate account",
        onBack = onBack,
        modifier = modifier,
        subtitle = "Your profile, shows and listings stop being visible. " +
            "Nothing is deleted, and signing back in restores everything.",
        actions = {
            FilledButton(
                text = "Deactivate",
                onClick = { confirming = true },
                enabled = reason.isNotBlank(),
                destructive = true,
            )
            TextButton(text = "Keep my account", onClick = onBack)
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item {
                Text(
                    "Why are you leaving?",
                    style = MaterialTheme.typography.titleMedium,
                    color = LocalPalette.current.textPrimary,
                    modifier = Modifier.padding(start = ShopcartEdgePadding, top = 8.dp, bottom = 8.dp),
                )
            }
            // Selection is string equality against the stored text. For example, tapping "Too many
            // notifications" stores that exact string, marks only that row as selected, enables
            // Deactivate, and is the value onConfirm later receives.
            items(reasons.size) { i ->
                ReasonRow(reason = reasons[i], selected = reason == reasons[i], onClick = { reason = reasons[i] })
            }

            item {
                Text(
                    "While deactivated",
                    style = MaterialTheme.typography.titleMedium,
                    color = LocalPalette.current.textPrimary,
                    modifier = Modifier.padding(start = ShopcartEdgePadding, top = 16.dp, bottom = 8.dp),
                )
            }
            val lines = listOf(
                "Your profile, shows and listings stop being visible to everyone else",
                "Orders already placed carry on — you still have to ship and can still be paid",
                "Signing back in reactivates everything exactly as it was",
                "Your handle stays reserved for you",
            )
            // RequirementRow is reused here as a plain bullet line for each consequence of
            // deactivating.
            lines.forEach { line ->
                item { RequirementRow(line) }
            }

            // The delete entry sits at the end of the list and calls onDelete directly, without
            // this screen's reason check or dialog.
            item { DeleteAccountButton(onDelete) }
        }
    }

    // The dialog is composed after the scaffold only while confirming is true. Confirming closes
    // it before passing the current reason to onConfirm. Dismissing only closes it, so the picked
    // reason stays selected.
    if (confirming) {
        ConfirmDialog(
            title = "Deactivate your account?",
            message = "You'll be signed out. Sign back in whenever you like and everything returns — " +
                "nothing is deleted.",
            confirmLabel = "Deactivate",
            onConfirm = {
                confirming = false
                onConfirm(reason)
            },
            onDismiss = { confirming = false },
            destructive = true,
        )
    }
}
