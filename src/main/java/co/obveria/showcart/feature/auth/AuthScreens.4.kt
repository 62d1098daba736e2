package co.obveria.showcart.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.session.OtpChallenge

@Composable
fun OtpScreen(
    challenge: OtpChallenge,
    now: () -> Long,
    onBack: () -> Unit,
    onVerified: () -> Unit,
    modifier: Modifier = Modifier
) {
    var current by remember(challenge.issuedAt) { mutableStateOf(challenge) }
    var entry by remember(challenge.issuedAt) { mutableStateOf("") }
    var errorMessage by remember(challenge.issuedAt) { mutableStateOf<String?>(null) }
    val fieldFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    LaunchedEffect(challenge.issuedAt) {
        fieldFocus.requestFocus()
        keyboard?.show()
    }

    Column(
        modifier = modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding().navigationBarsPadding().imePadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start
    ) {
        BackChevron(onBack)
        ThemedText("Enter your code", ShowCartTheme.type.display2)
        ThemedText("Sent to ${challenge.credential.masked}", ShowCartTheme.type.body,
            color = ShowCartTheme.color.contentSecondary)

        // The one text field driving code boxes (tap-to-type, auto-focused).
        CodeBoxes(entry, current.policy.codeLength, onTap = { fieldFocus.requestFocus(); keyboard?.show() })
        BasicTextField(
            value = entry,
            onValueChange = { raw ->
                val next = raw.filter { it.isDigit() }.take(current.policy.codeLength)
                entry = next
                errorMessage = null
                if (next.length == current.policy.codeLength) {
                    when (val outcome = verifyOtp(current, next, now())) {
                        is OtpVerificationResult.Success -> onVerified()
                        is OtpVerificationResult.Failure -> {
                            current = outcome.updatedChallenge
                            entry = ""
                            errorMessage = when (outcome.reason) {
                                OtpFailureReason.Expired ->
                                    "That code expired. Request a new one."
                                OtpFailureReason.Locked ->
                                    "Too many wrong attempts. Wait a few minutes, then retry."
                                OtpFailureReason.Mismatch ->
                                    "Not quite \u2014 check the code and try again."
                            }
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(1.dp).focusRequester(fieldFocus),
            textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
            cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )

        errorMessage?.let { ThemedText(it, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger) }
        // Demo hint showing the expected code.
        ThemedText("Demo build — the code is ${challenge.expected}", ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentTertiary)

        Spacer(Modifier.weight(1f))
        val canResend = current.resendAllowed(now())
        SecondaryButton(
            text = if (canResend) "Send a new code"
                   else "Resend in ${current.secondsUntilResend(now())}s",
            onClick = {
                if (canResend) {
                    // Reissue the code and clear the entry.
                    current = issueOtp(challenge.credential, challenge.channel, nextSeed = now(), nowMillis = now())
                    entry = ""
                    errorMessage = null
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
private fun CodeBoxes(entry: String, length: Int, onTap: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally)) {
        repeat(length) { i ->
            val ch = entry.getOrNull(i)
            Box(
                modifier = Modifier.weight(1f).height(56.dp).clip(ShowCartTheme.shape.md)
                    .background(ShowCartTheme.color.surfacePanel).clickable(onClick = onTap)
                    .border(1.dp, ShowCartTheme.color.strokeStrong, ShowCartTheme.shape.md),
                contentAlignment = Alignment.Center
            ) { ThemedText(ch?.toString().orEmpty(), ShowCartTheme.type.headline) }
        }
    }
}

@Composable
fun BackChevron(onBack: () -> Unit) {
    ThemedText("‹", ShowCartTheme.type.display1, maxLines = 1,
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onBack).padding(horizontal = 10.dp))
}
