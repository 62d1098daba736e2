/*
 * Builds the sign-in screens in Compose: a welcome screen that picks a channel, a credential entry
 * screen with a dial-code picker, and a one-time-code screen. WelcomeScreen passes a Channel to
 * its caller. CredentialScreen turns the typed text into a Credential for onSubmit. OtpScreen
 * keeps the OtpChallenge, the typed digits and an error message in three MutableState holders,
 * keyed by the challenge's issue time. Text edits and resend taps go through onOtpInputChanged and
 * onResendTapped, which touch those holders only through the small read/write helpers, while a
 * once-a-second ticker refreshes the clock behind the resend countdown.
 */
package co.obveria.showcart.feature.auth

import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

import co.obveria.showcart.design.PrimaryButton
import co.obveria.showcart.design.SecondaryButton
import co.obveria.showcart.design.ShowCartTheme
import co.obveria.showcart.design.ThemedText
import co.obveria.showcart.session.Channel
import co.obveria.showcart.session.Credential
import co.obveria.showcart.session.OtpChallenge
import co.obveria.showcart.session.OtpResult

/**
 * Draws the logo as a blue handle, a filled triangular body, two wheels and a red badge. Every
 * coordinate is multiplied by k, so the shape keeps its proportions at any size. For example, a
 * 256 px canvas gives k = 0.5, so the 28-unit handle stroke becomes 14 px.
 */
@Composable
fun BrandMark(sizeDp: Int = 76, modifier: Modifier = Modifier) {
    val blue = ShowCartTheme.color.actionPrimary
    val red = ShowCartTheme.color.liveIndicator
    val yellow = ShowCartTheme.color.rewardAccent
    Canvas(modifier.size(sizeDp.dp)) {
        // Coordinates are defined on a 512 grid, scaled to the actual canvas size.
        val k = size.width / 512f
        val stroke = Stroke(width = 28f * k, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Handle: left tab -> diagonal bar.
        val handle = Path().apply {
            moveTo(96f * k, 128f * k)
            lineTo(140f * k, 128f * k)
            lineTo(188f * k, 210f * k)
        }
        drawPath(handle, blue, style = stroke)
        // Cart body: solid triangle, filled + thick stroke.
        val body = Path().apply {
            moveTo(188f * k, 164f * k)
            lineTo(404f * k, 258f * k)
            lineTo(188f * k, 352f * k)
            close()
        }
        // The triangle is filled first and then stroked with round joins. The 26-unit stroke
        // pushes the outline 13 units past each edge and rounds the three corners that a plain
        // fill would leave sharp.
        drawPath(body, blue)
        drawPath(body, blue, style = Stroke(width = 26f * k, join = StrokeJoin.Round))
        // Wheels + live badge.
        drawCircle(blue, 30f * k, Offset(232f * k, 412f * k))
        drawCircle(yellow, 30f * k, Offset(360f * k, 412f * k))
        drawCircle(red, 38f * k, Offset(404f * k, 126f * k))
    }
}

/**
 * Welcome — primary CTA phone, secondary email + social stubs.
 * The header holds the brand mark and the pitch; the whole screen
 * respects the status bar / gesture inset.
 */
@Composable
fun WelcomeScreen(
    onContinue: (Channel) -> Unit,
    modifier: Modifier = Modifier,
    onSellerLogin: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Header — sits in normal flow so it pushes the CTAs to the bottom.
        Column(
            modifier = Modifier.padding(top = 48.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Top row: brand mark on left, "Login as Seller" pill on right
            // only when a seller login handler is given.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BrandMark()
                // The null check also smart-casts onSellerLogin to a non-null lambda, which
                // clickable needs; with no handler the brand mark stands alone in the row.
                if (onSellerLogin != null) {
                    ThemedText(
                        "Login as Seller",
                        style = ShowCartTheme.type.caption,
                        color = ShowCartTheme.color.actionPrimary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
                            .clickable(onClick = onSellerLogin)
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                    )
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                ThemedText("Buy it live.", style = ShowCartTheme.type.display1)
                ThemedText(
                    "Auctions, drops and sellers you'll actually want to watch.",
                    style = ShowCartTheme.type.body,
                    color = ShowCartTheme.color.contentSecondary,
                )
            }
        }

        // CTAs — anchored to the bottom by the outer SpaceBetween arrangement.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Phone maps to Channel.Sms and email to Channel.Email; the caller decides which
            // screen follows.
            PrimaryButton(
                text = "Continue with phone",
                onClick = { onContinue(Channel.Sms) },
                modifier = Modifier.fillMaxWidth(),
            )
            SecondaryButton(
                text = "Continue with email",
                onClick = { onContinue(Channel.Email) },
                modifier = Modifier.fillMaxWidth(),
            )
            // Social row — placeholder; Google routes through the email channel, Passkey through phone.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton(
                    text = "Google",
                    onClick = { onContinue(Channel.Email) },
                    modifier = Modifier.weight(1f),
                )
                SecondaryButton(
                    text = "Passkey",
                    onClick = { onContinue(Channel.Sms) },
                    modifier = Modifier.weight(1f),
                )
            }
            // Plain text only; nothing here is tappable.
            ThemedText(
                "By continuing you agree to the Terms and Privacy Policy.",
                style = ShowCartTheme.type.caption,
                color = ShowCartTheme.color.contentTertiary,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

// Credential entry screen: the phone or email field, the dial code picker and the send button.
@Composable
fun CredentialScreen(channel: Channel, onBack: () -> Unit, onSubmit: (Credential) -> Unit, modifier: Modifier = Modifier, prefill: String = "", heading: String? = null) {
    // The value is remembered per channel, so switching between phone and email resets the field
    // to prefill. A new prefill alone does not reset it, because prefill is not a key.
    var value by remember(channel) { mutableStateOf(prefill) }
    // The chosen dial code is not keyed on channel, so it survives a channel switch; it starts at
    // DialCodes.India.
    var dial by remember { mutableStateOf(DialCodes.India) }
    var picking by remember { mutableStateOf(false) }
    val phone = channel == Channel.Sms
    val valid = if (phone) value.count { it.isDigit() } >= 7 else value.contains('@') && value.length > 4

    // While picking, the picker replaces the whole screen through the early return. value, dial
    // and picking are remembered above the return, so the typed text is still there when the
    // picker closes.
    if (picking) {
        DialCodePicker(onPick = { dial = it; picking = false }, onDismiss = { picking = false })
        return
    }
    Column(modifier.fillMaxSize().background(ShowCartTheme.color.surfaceGround).statusBarsPadding().navigationBarsPadding().imePadding().padding(24.dp), verticalArrangement = Arrangement.spacedBy(18.dp), horizontalAlignment = Alignment.Start) {
        BackChevron(onBack)
        if (heading != null) ThemedText(heading, ShowCartTheme.type.caption, color = ShowCartTheme.color.actionPrimary)
        ThemedText(if (phone) "What's your number?" else "What's your email?", ShowCartTheme.type.display2)
        ThemedText("We'll send a 6-digit code to confirm it's you.", ShowCartTheme.type.body, color = ShowCartTheme.color.contentSecondary)
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(ShowCartTheme.shape.md)).background(ShowCartTheme.color.surfacePanel).border(1.5.dp, ShowCartTheme.color.borderSubtle, RoundedCornerShape(ShowCartTheme.shape.md)).padding(horizontal = 14.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            if (phone) {
                // Tapping the flag and code opens the picker; this control appears only for the
                // phone channel.
                Row(Modifier.clip(RoundedCornerShape(ShowCartTheme.shape.sm)).clickable { picking = true }.padding(2.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    ThemedText(dial.flag, ShowCartTheme.type.body)
                    ThemedText(dial.code, ShowCartTheme.type.body, color = ShowCartTheme.color.contentPrimary)
                    ThemedText("▾", ShowCartTheme.type.caption, color = ShowCartTheme.color.contentTertiary)
                }
                Spacer(Modifier.size(10.dp))
            }
            Box(Modifier.weight(1f)) {
                // Placeholder drawn under the field while it is empty
                if (value.isEmpty()) ThemedText(if (phone) dial.sample else "you@example.com", ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
                BasicTextField(
                    value = value, onValueChange = { value = it },
                    textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                    keyboardOptions = KeyboardOptions(keyboardType = if (phone) KeyboardType.Phone else KeyboardType.Email),
                    singleLine = true, cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        Spacer(Modifier.weight(1f))
        // For phone, the dial code and the raw text are joined with no separator or cleanup. With
        // a code of "+1" and the text "555 0100", the credential text is "+1555 0100". Email is
        // sent as typed. The button stays disabled until valid holds.
        PrimaryButton(text = "Send code", onClick = { onSubmit(Credential(channel, if (phone) dial.code + value else value)) }, modifier = Modifier.fillMaxWidth(), enabled = valid)
    }
}

/**
 * Code-entry screen: a hidden one-line field collects digits, CodeBoxes shows them, and a
 * full-length entry is verified against the current challenge. The challenge returned by
 * verification replaces the old one, so its state carries over to later tries.
 */
@Composable
fun OtpScreen(
    challenge: OtpChallenge,
    now: () -> Long,
    onBack: () -> Unit,
    onVerified: (code: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // All three holders are keyed on the parameter's issuedAt, so the caller passing a challenge
    // with a new issue time resets the challenge, the entry and the error. A resend inside the
    // screen changes only currentState, not the parameter, so the holders are kept.
    val currentState = remember(challenge.issuedAt) { mutableStateOf(challenge) }
    val entryState = remember(challenge.issuedAt) { mutableStateOf("") }
    val errorState = remember(challenge.issuedAt) { mutableStateOf<String?>(null) }
    // Read once per composition; the lambdas below get the holders themselves, so they always see
    // the latest values, not these snapshots.
    val current = readChallenge(currentState)
    val entry = readEntry(entryState)
    val errorMessage = readError(errorState)
    val fieldFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Seeded from now() and refreshed every 1000 ms. The loop runs as long as the screen stays in
    // composition and is cancelled when it leaves.
    var clock by remember { mutableStateOf(now()) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            clock = now()
        }
    }
    // Runs on entry and again whenever the caller supplies a challenge with a different issue
    // time. The keyboard controller can be null, so show() is skipped then.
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
        // The masked credential comes from the challenge parameter, not the resend copy; a resend
        // keeps the same credential.
        ThemedText("Sent to ${challenge.credential.masked}", ShowCartTheme.type.body,
            color = ShowCartTheme.color.contentSecondary)

        // The one text field driving code boxes (tap-to-type, auto-focused).
        CodeBoxes(entry, current.policy.codeLength, onTap = { fieldFocus.requestFocus(); keyboard?.show() })
        // At 1 dp tall the field is barely visible; it exists to own focus and receive keyboard
        // input. Every edit is routed through onOtpInputChanged rather than stored directly.
        BasicTextField(
            value = entry,
            onValueChange = { raw -> onOtpInputChanged(now, onVerified, currentState, entryState, errorState, raw) },
            modifier = Modifier.fillMaxWidth().height(1.dp).focusRequester(fieldFocus),
            textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
            cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )

        // The message appears only while errorState is non-null; any edit clears it.
        errorMessage?.let { ThemedText(it, ShowCartTheme.type.caption, color = ShowCartTheme.color.statusDanger) }
        // Demo hint showing the expected code.
        ThemedText("Demo build — the code is ${challenge.expected}", ShowCartTheme.type.caption,
            color = ShowCartTheme.color.contentTertiary)

        Spacer(Modifier.weight(1f))
        // The check uses the last ticked clock, not now(), so the label can lag by up to a second.
        // onResendTapped receives this same flag.
        val canResend = current.resendAllowed(clock)
        SecondaryButton(
            text = if (canResend) "Send a new code"
                   else "Resend in ${current.secondsUntilResend(clock)}s",
            // Reissue the code and clear the entry.
            onClick = { onResendTapped(canResend, current, now, currentState, entryState, errorState) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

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

/**
 * Cleans the raw text, stores it, clears any error, and verifies only when the code is complete.
 * With a code length of 6, pasting "12 34-5678" keeps "123456" and runs verification. The
 * challenge returned by verify is stored before the result is handled, so a wrong attempt or an
 * expiry persists in currentState.
 */
private fun onOtpInputChanged(
    now: () -> Long,
    onVerified: (code: String) -> Unit,
    current: MutableState<OtpChallenge>,
    entry: MutableState<String>,
    error: MutableState<String?>,
    raw: String,
) {
    val challenge = readChallenge(current)
    // Non-digits are dropped and the rest is cut to the policy length, so the entry never has more
    // digits than there are boxes.
    val digits = raw.filter(Char::isDigit).take(challenge.policy.codeLength)
    writeEntry(entry, digits)
    writeError(error, null)
    // Verify only once the full code has been typed.
    if (digits.length == challenge.policy.codeLength) {
        val (next, result) = challenge.verify(digits, now())
        writeChallenge(current, next)
        // Verified hands the digits to onVerified. Wrong, Expired and Locked each set a message.
        // Malformed shows nothing and leaves the error cleared.
        when (result) {
            is OtpResult.Verified -> onVerified(digits)
            is OtpResult.Wrong -> writeError(error, "That code isn't right. ${result.attemptsLeft} attempts left.")
            OtpResult.Expired -> writeError(error, "That code has expired. Send a new one.")
            OtpResult.Locked -> writeError(error, "Too many attempts. Start again.")
            OtpResult.Malformed -> Unit
        }
    }
}

/**
 * The flag is computed during composition, so a tap that arrives after the window closes still
 * follows the label the user saw. The challenge argument is the composition-time snapshot and is
 * the one copied.
 */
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
    // Only the issue time changes; the attempt count, the policy and other fields are copied over,
    // so a locked challenge stays locked.
    writeChallenge(current, challenge.copy(issuedAt = now()))
    // Clearing the entry empties every box, so the next code is typed from the first box.
    writeEntry(entry, "")
    writeError(error, null)
}

/**
 * Draws one box per code position. A box is filled when its index is below the entry length, so an
 * entry of "12" with length 6 outlines the first two boxes in the action colour. Tapping anywhere
 * in the row refocuses the hidden field.
 */
@Composable
private fun CodeBoxes(entry: String, length: Int, onTap: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onTap),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 0 until length) {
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
                // Indexing is in range because the box is drawn only when i < entry.length.
                if (filled) ThemedText(entry[i].toString(), ShowCartTheme.type.title)
            }
        }
    }
}

/**
 * Back control shared by the credential, code and picker screens: a 32 dp rounded tile that calls
 * onBack.
 */
@Composable
fun BackChevron(onBack: () -> Unit) =
    Box(
        Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(ShowCartTheme.shape.sm))
            .background(ShowCartTheme.color.surfacePanel)
            .clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
    ) { ThemedText("‹", ShowCartTheme.type.title) }

// Searchable list of country dial codes with a query field and a back control.
@Composable
private fun DialCodePicker(
    onPick: (DialCode) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var query by remember { mutableStateOf("") }
    // The search reruns only when the query changes, not on every recomposition.
    val matched = remember(query) { DialCodes.search(query) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ShowCartTheme.color.surfaceGround)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Spacer(Modifier.size(8.dp))
        BackChevron(onDismiss)
        ThemedText("Your country", ShowCartTheme.type.display2)

        // Themed search field.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(ShowCartTheme.shape.md))
                .background(ShowCartTheme.color.surfacePanel)
                .padding(horizontal = 14.dp, vertical = 13.dp),
        ) {
            // Placeholder under the empty search field, drawn the same way as the credential
            // field's.
            if (query.isEmpty()) {
                ThemedText("Search country or code", ShowCartTheme.type.body, color = ShowCartTheme.color.contentTertiary)
            }
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                singleLine = true,
                cursorBrush = SolidColor(ShowCartTheme.color.actionPrimary),
            )
        }

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Rows are keyed by iso so they keep their identity as the filter changes. LazyColumn
            // rejects duplicate keys, so each iso in a result must be distinct.
            items(matched, key = { it.iso }) { dc ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onPick(dc) }
                        .padding(vertical = 10.dp, horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The country name takes the remaining width and is cut to one line, so the
                    // code pill stays aligned on the right.
                    ThemedText(
                        dc.country,
                        ShowCartTheme.type.body.copy(color = ShowCartTheme.color.contentPrimary),
                        modifier = Modifier.weight(1f).padding(end = 8.dp),
                        maxLines = 1,
                    )
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(ShowCartTheme.color.surfacePanel)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    ) {
                        ThemedText(
                            dc.code,
                            ShowCartTheme.type.body.copy(color = ShowCartTheme.color.actionPrimary),
                        )
                    }
                }
            }
        }
    }
}
