/*
 * Compose screens for changing the account's email, changing its password and managing passkeys.
 * The two form screens keep their input in one remembered value object that is replaced with copy
 * on each keystroke. Credentials is asked again on every recomposition for the single current
 * problem, and a null problem is the only state that enables submission. Field errors need both
 * the attempted flag and a matching problem. ChangeEmailScreen swaps itself for a confirmation
 * view after submitting, while PasskeyScreen routes deletes through one of two nullable dialog
 * states before calling back.
 */
package co.obveria.showcart.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.obveria.showcart.account.Credentials
import co.obveria.showcart.account.EmailChange
import co.obveria.showcart.account.EmailProblem
import co.obveria.showcart.account.Passkey
import co.obveria.showcart.account.PasswordChange
import co.obveria.showcart.account.PasswordProblem
import co.obveria.showcart.account.PasswordStrength
import co.obveria.showcart.design.Glyph
import co.obveria.showcart.design.GlyphIcon
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText

@Composable
fun ChangeEmailScreen(
    currentEmail: String,
    onBack: () -> Unit,
    onSubmit: (address: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember has no key, so the form is seeded from currentEmail only on first composition; a
    // later currentEmail leaves the typed values alone. This and the flags below use remember, not
    // rememberSaveable, so they are lost when the screen leaves composition.
    var change by remember { mutableStateOf(EmailChange(currentEmail)) }
    var attempted by remember { mutableStateOf(false) }
    // Once true, this flag makes every later recomposition render only the confirmation view,
    // since the early return below skips the form.
    var sent by remember { mutableStateOf(false) }

    // Because problem is one value rather than a list, at most one field error is shown at a time,
    // whichever problem Credentials reports.
    val problem = Credentials.problem(change)

    // Once the link has gone out, the form gives way to the confirmation screen.
    if (sent) {
        // The confirmation shows change.next as typed, while the submit callback receives the
        // trimmed address.
        VerificationSentScreen(
            address = change.next,
            onBack = onBack,
            onResend = {},
            modifier = modifier,
        )
        // The early return keeps the form from composing under the confirmation view.
        return
    }

    SettingsScaffold(
        title = "Change email",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                "Send verification link",
                onClick = {
                    attempted = true
                    if (problem == null) {
                        onSubmit(change.next.trim())
                        sent = true
                    }
                },
                enabled = problem == null,
            )
        },
    ) {
        // The bottom padding keeps the last note clear of the scaffold's action area.
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item {
                SettingsSection("CURRENT EMAIL") {
                    ThemedText(currentEmail, style = ShowCartTheme.type.body)
                }
            }
            item {
                SettingsSection("NEW EMAIL") {
                    // Editing copies the change with only next replaced, so the password typed
                    // below is kept. The error text is non-null only when attempted is set and the
                    // current problem is Malformed.
                    SettingsField(
                        value = change.next,
                        onValueChange = { change = change.copy(next = it) },
                        label = "Email address",
                        leading = Glyph.Envelope,
                        keyboardType = KeyboardType.Email,
                        capitalization = KeyboardCapitalization.None,
                        error = "Enter a valid email address".takeIf { attempted && problem == EmailProblem.Malformed },
                    )
                }
            }
            item {
                SettingsSection("CONFIRM WITH YOUR PASSWORD") {
                    // This field fills change.password. Its error shows only for the
                    // PasswordMissing problem, so a malformed address takes precedence whenever
                    // Credentials reports that one instead.
                    SettingsField(
                        value = change.password,
                        onValueChange = { change = change.copy(password = it) },
                        label = "Current password",
                        leading = Glyph.Lock,
                        password = true,
                        keyboardType = KeyboardType.Password,
                        error = "Enter your current password to confirm".takeIf { attempted && problem == EmailProblem.PasswordMissing },
                    )
                }
            }
            item {
                SectionNote(
                    "We'll send a verification link to the new address. Your email only changes " +
                        "once you open that link.",
                )
            }
        }
    }
}

@Composable
private fun VerificationSentScreen(
    address: String,
    onBack: () -> Unit,
    onResend: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Done and the top back action both call onBack, so either one leaves the flow.
    SettingsScaffold(
        title = "Check your inbox",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton("Done", onClick = onBack)
            TextButton("Resend the link", onClick = onResend)
        },
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A 72dp square clipped to the theme's pill shape gives a round success-coloured badge
            // behind the envelope glyph.
            Box(
                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(ShowCartTheme.shape.pill)).background(ShowCartTheme.color.statusSuccess),
                contentAlignment = Alignment.Center,
            ) {
                GlyphIcon(Glyph.Envelope, tint = ShowCartTheme.color.contentInverse, sizeDp = 34)
            }
            ThemedText(
                text = "We've sent a link to $address",
                style = ShowCartTheme.type.title.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            )
            ThemedText(
                text = "Your email changes when you open it. Until then, keep signing in with your old address.",
                style = ShowCartTheme.type.body.copy(fontSize = 15.sp),
                color = ShowCartTheme.color.contentSecondary,
            )
        }
    }
}

@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // PasswordChange() starts from its defaults. The fields current, next and confirm are each
    // replaced by copy as the user types.
    var change by remember { mutableStateOf(PasswordChange()) }
    var attempted by remember { mutableStateOf(false) }

    val problem = Credentials.problem(change)
    // Strength is computed on every recomposition, even for an empty new password. The meter that
    // shows it is added only once next is non-empty.
    val strength = Credentials.strength(change.next)

    // onSubmit takes no arguments, so the typed passwords never leave this screen's state. The
    // form is not cleared after a submit.
    SettingsScaffold(
        title = "Change password",
        onBack = onBack,
        modifier = modifier,
        actions = {
            FilledButton(
                "Update password",
                onClick = {
                    attempted = true
                    if (problem == null) onSubmit()
                },
                enabled = problem == null,
            )
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            item {
                SettingsSection("CURRENT PASSWORD") {
                    // The current password goes into change.current. Its error appears only when
                    // the reported problem is CurrentMissing after an attempt.
                    SettingsField(
                        value = change.current,
                        onValueChange = { change = change.copy(current = it) },
                        label = "Current password",
                        leading = Glyph.Lock,
                        password = true,
                        keyboardType = KeyboardType.Password,
                        error = "Enter your current password".takeIf { attempted && problem == PasswordProblem.CurrentMissing },
                    )
                }
                // The note sits in the same lazy item as the section, so the two scroll and
                // recompose as one unit.
                SectionNote("Forgot it? Sign out and use \"Forgot password\" to reset it by email.")
            }
            item {
                SettingsSection("NEW PASSWORD") {
                    // The error text for the new password is shown only for the TooShort problem.
                    // Any length rule lives in Credentials.
                    SettingsField(
                        value = change.next,
                        onValueChange = { change = change.copy(next = it) },
                        label = "New password",
                        leading = Glyph.Lock,
                        password = true,
                        keyboardType = KeyboardType.Password,
                        error = "Choose a password with at least 10 characters".takeIf { attempted && problem == PasswordProblem.TooShort },
                    )
                }
            }
            // The meter's item is added or removed as next becomes non-empty or empty, shifting
            // the items below it.
            if (change.next.isNotEmpty()) {
                item { StrengthMeter(strength) }
            }
            item {
                SettingsSection("CONFIRM NEW PASSWORD") {
                    // The confirmation field shows only the Mismatch problem, which Credentials
                    // decides from the entered values.
                    SettingsField(
                        value = change.confirm,
                        onValueChange = { change = change.copy(confirm = it) },
                        label = "Confirm new password",
                        leading = Glyph.Lock,
                        password = true,
                        keyboardType = KeyboardType.Password,
                        error = "Those two passwords don't match".takeIf { attempted && problem == PasswordProblem.Mismatch },
                    )
                }
            }
            item {
                SectionNote("Use at least 10 characters, with a number or a symbol. A longer password is a stronger one.")
            }
        }
    }
}

/** Three bars lit up to the strength's level, followed by its label. */
@Composable
private fun StrengthMeter(strength: PasswordStrength) {
    // Each strength level has its own status colour, and the same colour tints both the lit bars
    // and the label.
    val tint = when (strength) {
        PasswordStrength.Weak -> ShowCartTheme.color.statusDanger
        PasswordStrength.Fair -> ShowCartTheme.color.statusWarning
        PasswordStrength.Strong -> ShowCartTheme.color.statusSuccess
    }
    val filled = when (strength) {
        PasswordStrength.Weak -> 1
        PasswordStrength.Fair -> 2
        PasswordStrength.Strong -> 3
    }
    Row(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Bar indexes below filled take the tint, and the rest take the sunken surface. For
        // example, Fair gives filled 2, so bars 0 and 1 use the warning colour and bar 2 stays
        // sunken.
        repeat(3) { index ->
            Spacer(
                Modifier
                    .width(36.dp)
                    .height(5.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.pill))
                    .background(if (index < filled) tint else ShowCartTheme.color.surfaceSunken),
            )
        }
        ThemedText(
            text = strength.label,
            style = ShowCartTheme.type.caption.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
            color = tint,
        )
    }
}

@Composable
fun PasskeyScreen(
    keys: List<Passkey>,
    hasPassword: Boolean,
    formatDate: (Long) -> String,
    onBack: () -> Unit,
    onCreate: () -> Unit,
    onDelete: (Passkey) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The passkey awaiting delete confirmation; a non-null value shows the confirm dialog.
    var deleting by remember { mutableStateOf<Passkey?>(null) }
    // The message explaining why a delete was refused; a non-null value shows the blocking dialog.
    var blocked by remember { mutableStateOf<String?>(null) }

    SettingsScaffold(
        title = if (keys.isEmpty()) "Set up a passkey" else "Passkeys",
        onBack = onBack,
        modifier = modifier,
        subtitle = "The fastest and safest way to sign in.",
        actions = {
            FilledButton(if (keys.isEmpty()) "Create a passkey" else "Add another passkey", onClick = onCreate)
            if (keys.isEmpty()) TextButton("Not now", onClick = onBack)
        },
    ) {
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            if (keys.isEmpty()) {
                item { EmptyPasskeys() }
            } else {
                // The passkey id is used as the lazy key so rows keep their identity when the list
                // changes. Compose requires these keys to be unique within keys.
                items(keys, key = { it.id }) { key ->
                    PasskeyRow(
                        key = key,
                        formatDate = formatDate,
                        canDelete = keys.size > 1 || hasPassword,
                        onDelete = {
                            if (keys.size <= 1 && !hasPassword) {
                                // Setting blocked only opens the explanation dialog; onDelete is
                                // not called on this path.
                                blocked = "This is your last passkey, and you have no password to fall back on." +
                                    "\n\nAdd another passkey or set a password before deleting this one."
                            } else {
                                // The row's passkey is held until the user confirms, so a single
                                // tap never deletes.
                                deleting = key
                            }
                        },
                    )
                }
                item {
                    SectionNote(
                        "You can keep more than one passkey so a single lost device " +
                            "never locks you out.",
                    )
                }
            }
        }
    }

    // The dialogs are composed after the scaffold, outside the list, so they draw over it. After
    // onDelete the list only changes when the caller passes new keys.
    deleting?.let { key ->
        ConfirmDialog(
            title = "Delete this passkey?",
            message = "You won't be able to sign in with this passkey again. You can create a new one at any time.",
            confirmLabel = "Delete",
            onConfirm = {
                onDelete(key)
                deleting = null
            },
            onDismiss = { deleting = null },
            destructive = true,
        )
    }

    // Both buttons of this dialog just clear blocked, so neither one changes any passkey.
    blocked?.let { reason ->
        ConfirmDialog(
            title = "You'd be locked out",
            message = reason,
            confirmLabel = "Got it",
            onConfirm = { blocked = null },
            onDismiss = { blocked = null },
        )
    }
}
