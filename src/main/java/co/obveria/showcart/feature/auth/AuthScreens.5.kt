package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.session.OtpChallenge
import co.obveria.showcart.session.OtpResult

private fun readChallenge(current: MutableState<OtpChallenge>): OtpChallenge = current.value

private fun writeChallenge(current: MutableState<OtpChallenge>, next: OtpChallenge) {
    current.value = next
}

private fun readEntry(entry: MutableState<String>): String = entry.value

private fun writeEntry(entry: MutableState<String>, next: String) {
    entry.value = next
}

private fun readError(error: MutableState<String?>): String? = error.value

private fun writeError(error: MutableState<String?>, next: String?) {
    error.value = next
}

private fun onOtpInputChanged(
    now: () -> Long,
    onVerified: () -> Unit,
    current: MutableState<OtpChallenge>,
    entry: MutableState<String>,
    error: MutableState<String?>,
    raw: String,
) {
    val challenge = readChallenge(current)
    // Keeps only digits and caps them at the policy's code length, so a pasted "12-34 567" with a
    // length of 6 becomes "123456".
    val digits = raw.filter(Char::isDigit).take(challenge.policy.codeLength)
    writeEntry(entry, digits)
    // Any edit hides the previous error, even before the code is complete.
    writeError(error, null)
    // Verify only once the full code has been typed.
    if (digits.length == challenge.policy.codeLength) {
        val (next, result) = challenge.verify(digits, now())
        // The returned challenge is stored before the result is handled, so the attempt count it
        // carries is kept whatever the outcome.
        writeChallenge(current, next)
        when (result) {
            is OtpResult.Verified -> onVerified()
            is OtpResult.Wrong -> writeError(error, "That code isn't right. ${result.attemptsLeft} attempts left.")
            OtpResult.Expired -> writeError(error, "That code has expired. Send a new one.")
            OtpResult.Locked -> writeError(error, "Too many attempts. Start again.")
            // A malformed code shows no message; the error was already cleared above.
            OtpResult.Malformed -> Unit
        }
    }
}

private fun onResendTapped(
    canResend: Boolean,
    challenge: OtpChallenge,
    now: () -> Long,
    current: MutableState<OtpChallenge>,
    entry: MutableState<String>,
    error: MutableState<String?>,
) {
    // Restart the challenge from now and clear the entered code and error.
    if (!canResend) return
    // Only the issue time and the attempt count change; the policy and other fields are copied
    // over.
    writeChallenge(current, challenge.copy(issuedAt = now(), attempts = 0))
    writeEntry(entry, "")
    writeError(error, null)
}

@Composable
private fun CodeBoxes(entry: String, length: Int, onTap: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onTap),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 0 until length) {
            // Box i is filled once the entry has more than i digits, so "12" fills the first two
            // boxes.
            val filled = i < entry.length
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp)
                    .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                    .background(ShowCartTheme.color.surfacePanel)
                    .border(
                        1.5.dp,
                        if (filled) ShowCartTheme.color.actionPrimary else ShowCartTheme.color.borderSubtle,
                        RoundedCornerShape(ShowCartTheme.shape.md),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Indexing is in range because filled guarantees i < entry.length.
                if (filled) ThemedText(entry[i].toString(), ShowCartTheme.type.title)
            }
        }
    }
}
