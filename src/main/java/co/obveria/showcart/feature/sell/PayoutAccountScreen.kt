/*
 * Compose screen that edits where a seller's payouts go. Once a token is present, it fetches the
 * saved account and copies its fields into local state. The account number is never copied back,
 * because only its last four digits come back as last4. Validation runs on every recomposition,
 * but its message appears only after a save attempt. Save and remove each launch a request in the
 * remembered scope and report through onSaved; remove first needs a second tap to confirm.
 */
package co.obveria.showcart.feature.sell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.network.ApiPayout
import co.obveria.showcart.network.ApiResult
import co.obveria.showcart.network.ShowCartApi
import co.obveria.showcart.network.valueOrNull

import kotlinx.coroutines.launch

/**
 * Where seller payouts are sent — bank account or UPI.
 *
 * An already saved account is loaded on entry and shown as an opaque "ends in 1234";
 * saving replaces it wholesale.
 */
@Composable
fun PayoutAccountScreen(
    api: ShowCartApi?,
    token: String?,
    onBack: () -> Unit,
    onSaved: (ApiPayout) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Jobs launched here belong to this composition and are cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()

    // Branches compare against exactly "bank" or "upi". Any other value, for example one loaded
    // from the server, renders the UPI field with neither chip selected.
    var method by remember { mutableStateOf("bank") }
    var holder by remember { mutableStateOf("") }
    var bank by remember { mutableStateOf("") }
    var accountNumber by remember { mutableStateOf("") }
    var routing by remember { mutableStateOf("") }
    var upi by remember { mutableStateOf("") }

    /** Mirrors whatever is already saved — drives the "replace existing account" affordance. */
    var existing by remember { mutableStateOf<ApiPayout?>(null) }

    // saving blocks a second submit, attempted controls when validation text is shown, and
    // confirmRemove arms the two-tap remove.
    var saving by remember { mutableStateOf(false) }
    var attempted by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var confirmRemove by remember { mutableStateOf(false) }

    // Keyed on token, so this reruns when the session changes. With no token or no api the form
    // stays empty.
    LaunchedEffect(token) {
        val sessionToken = token ?: return@LaunchedEffect
        val client = api ?: return@LaunchedEffect
        // A null result, or an account whose isSet is false, leaves the defaults untouched and
        // existing null.
        val current = client.payoutAccount(sessionToken).valueOrNull()?.takeIf { it.isSet }
            ?: return@LaunchedEffect
        existing = current
        method = current.method
        holder = current.holderName
        bank = current.bankName
        routing = current.routing
        upi = current.upiId
    }

    // Only the first failing rule's message is shown. A blank holder with a blank bank reports
    // only the holder. Typing "12345" with no saved bank account fails the rule below, because it
    // has five digits and at least six are needed.
    val validationError: String? = when {
        holder.isBlank() -> "Whose name is on the account?"
        method == "upi" && !upi.contains('@') -> "A UPI ID looks like name@bank."
        method == "bank" && bank.isBlank() -> "Which bank?"
        // Re-entry is required to **change** the account, never to save an unrelated edit to it.
        method == "bank" && existing?.method != "bank" && accountNumber.count { it.isDigit() } < 6 ->
            "Enter the account number."
        else -> null
    }

    fun save() {
        // Set before any early return, so a blocked tap still reveals the validation message.
        attempted = true
        if (validationError != null || saving) return
        val sessionToken = token ?: run {
            error = "Sign in again to save."
            return
        }
        // A missing api returns without any error text.
        val client = api ?: return

        // Set before launching, so a tap during the request stops at the saving check.
        saving = true
        error = null
        scope.launch {
            // Fields for both methods are trimmed and sent, whichever method is chosen. For
            // "001234567890", last4 is "7890". With nothing typed, it falls back to the saved
            // last4, or "" if there is none.
            val digits = accountNumber.filter { it.isDigit() }
            val was = ApiPayout(
                method = method,
                holderName = holder.trim(),
                bankName = bank.trim(),
                last4 = digits.takeLast(4).ifBlank { existing?.last4.orEmpty() },
                routing = routing.trim(),
                upiId = upi.trim(),
            )
            // Ok passes the server's returned account to onSaved, and Failed shows its message.
            // Either way, saving is cleared afterward.
            when (val result = client.savePayoutAccount(sessionToken, was)) {
                is ApiResult.Ok -> onSaved(result.value)
                is ApiResult.Failed -> error = result.message
            }
            saving = false
        }
    }

    fun remove() {
        // The first call only arms confirmation and changes the link text. The next call sends the
        // request.
        if (!confirmRemove) {
            confirmRemove = true
            return
        }
        val sessionToken = token ?: return
        scope.launch {
            // With a null api the result is null, so it is not Ok and the generic message is
            // shown. A success reports an empty ApiPayout().
            val result = api?.removePayoutAccount(sessionToken)
            if (result is ApiResult.Ok) onSaved(ApiPayout())
            else error = (result as? ApiResult.Failed)?.message ?: "Couldn't remove the payout account."
        }
    }

    EditorScaffold(
        title = "Payout account",
        onBack = onBack,
        modifier = modifier,
        actions = {
            error?.let { Notice(it, danger = true) }
            if (attempted) validationError?.let { Notice(it, danger = true) }
            PrimaryButton(if (saving) "Saving…" else "Save", onClick = ::save)
            if (existing != null) {
                // Shown only once a saved account has been loaded.
                LinkText(
                    text = if (confirmRemove) "Tap again to remove this account"
                    else "Remove payout account",
                    onClick = ::remove,
                    danger = true,
                )
            }
        },
    ) {
        existing?.let { account ->
            Notice("Currently paying out to ${account.display}. Saving replaces it.")
        }

        SectionLabel("Pay me by")
        // Switching method keeps the other method's fields, so their values are still sent on
        // save.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ChoiceChip("Bank transfer", method == "bank") { method = "bank" }
            ChoiceChip("UPI", method == "upi") { method = "upi" }
        }

        EditorField(
            label = "Account holder",
            value = holder,
            onValueChange = { holder = it.take(60) },
            placeholder = "Exactly as it appears at the bank",
            helper = "Has to match the name on your ID, or the first payout is held.",
        )

        if (method == "bank") {
            EditorField(
                label = "Bank",
                value = bank,
                onValueChange = { bank = it.take(60) },
                placeholder = "HDFC, SBI, ICICI…",
            )
            // Digits only, capped at 20. The placeholder shows the saved last four, since the
            // field itself starts empty.
            EditorField(
                label = "Account number",
                value = accountNumber,
                onValueChange = { accountNumber = it.filter(Char::isDigit).take(20) },
                placeholder = existing?.let { "Saved · ends in ${it.last4}" }.orEmpty(),
                keyboardType = KeyboardType.Number,
                helper = "Only the last four digits are stored on ShowCart.",
            )
            // Uppercased before the 20-character cap.
            EditorField(
                label = "IFSC / routing code",
                value = routing,
                onValueChange = { routing = it.uppercase().take(20) },
                placeholder = "HDFC0001234",
            )
        } else {
            EditorField(
                label = "UPI ID",
                value = upi,
                onValueChange = { upi = it.take(60) },
                placeholder = "yourname@okhdfcbank",
                keyboardType = KeyboardType.Email,
            )
        }

        ThemedText(
            text = "Payouts leave 48–72 hours after each buyer receives their order.",
            style = ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentTertiary,
        )
        Gap(16)
    }
}
